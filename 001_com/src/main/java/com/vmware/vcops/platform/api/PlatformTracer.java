/*
 * Records a tree of timed steps for one call. Each node stores a name, its creation time and an
 * elapsed time, and holds the child nodes given to add. Elapsed time stays -1 until end is called.
 * Both formatting methods walk the tree depth-first and print one line per node, indented four
 * spaces per level.
 */
package com.vmware.vcops.platform.api;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlatformTracer implements Serializable {

   private static final long serialVersionUID = -4456957340709785302L;

   public final List< PlatformTracer > tracers = new ArrayList<>();
   public final String funcName;
   public final long startTime;
   public long execTime;

   /**
    * Marked transient, so it is not serialized; formatOutput() recreates it whenever it is null,
    * including after deserialization.
    */
   transient private SimpleDateFormat dateFormat;

   public PlatformTracer( String funcName ) {
      this.funcName = funcName;
      this.startTime = System.currentTimeMillis();
      this.execTime = -1;
   }

   /**
    * Measures from construction to now and can be called again to update the value. It returns
    * this, so a tracer can be created and ended in one expression.
    */
   public PlatformTracer end() {
      this.execTime = System.currentTimeMillis() - startTime;
      return this;
   }

   public void add( PlatformTracer tracer ) {
      if ( tracer != null ) {
         if ( tracer != this ) {
            tracers.add( tracer );
         } else {
            // This avoids cyclical reference. In theory, we should never receive such case.
            // Without this check, this plus the "formatOutput(..)" method will cause stack overflow.
            assert false : "cyclical platform trace detected, can cause stack overflow when printing the trace";
         }
      }
   }

   @Override
   public String toString(){
      // Prints without start dates. For example, a root "query" ended after 12 ms with a child
      // "step" that took 3 ms gives "query - 12ms.\r\n    step - 3ms.\r\n".
      return formatOutput(new StringBuilder(), 0, null).toString();
   }

   public String formatOutput() {
      if ( dateFormat == null ) {
         dateFormat = new SimpleDateFormat( "MMM dd HH:mm:ss:SSS" );
      }
      return formatOutput( new StringBuilder(), 0, dateFormat ).toString();
   }

   private StringBuilder formatOutput(StringBuilder buf, int indent, SimpleDateFormat dateFormat ) {
      addIndent( buf, indent ).append( funcName );
      if ( dateFormat != null ) {
         buf.append( " - " ).append( dateFormat.format( new Date( startTime ) ) );
      }
      buf.append( " - " ).append( execTime ).append( "ms." ).append( "\r\n" );
      for ( PlatformTracer tracer : tracers ) {
         if ( tracer != this ) {
            tracer.formatOutput( buf, indent + 1, dateFormat );
         } else {
            // This avoids cyclical reference. In theory, we should never receive such case.
            // Without this check, this plus the "formatOutput(..)" method will cause stack overflow.
            assert false : "cyclical platform trace detected, can cause stack overflow when printing the trace";
         }
      }
      return buf;
   }

   private StringBuilder addIndent( StringBuilder buf, int indent ) {
      for ( int i = 0; i < indent; ++i ) {
         buf.append( "    " );
      }
      return buf;
   }
}
