/*
 * Carries the outcome of a platform call: a null error list means complete success, a non-null
 * list means failure, and a separate flag marks that failure as partial. Constructors and the
 * static createErrorResult factories build failed results, using reflection for subclasses, and
 * append a "FAIL:" child to the call's PlatformTracer. Every error addition passes through
 * addError, which creates the list lazily and caps its length. merge folds other results in, and
 * the status and message getters read the list together with the flag.
 */
package com.vmware.vcops.platform.api;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.gemfire.exceptions.FunctionNotRegisteredException;
import com.vmware.vcops.platform.gemfire.exceptions.NotInitializedException;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.geode.cache.execute.FunctionException;

/**
 * The result class of Platform executions.
 */
public class PlatformResult implements Serializable {

   private static final long serialVersionUID = -9036715017772395062L;

   private static final Logger logger = LogManager.getLogger( PlatformResult.class );

   private static final String endl = "\r\n";

   /** The errors for a failed Platform execution. */
   protected List< PlatformError > errors = null;
   /** Represents a partial failure, so the error messages cannot assume the whole result failed. */
   protected boolean succeededPartially = false;

   /** The generated tracer of a call. */
   protected PlatformTracer tracer;

   public PlatformResult() {
   }

   /**
    * Use this constructor for success result.
    */
   public PlatformResult( PlatformTracer tracer ) {
      this.tracer = tracer;
   }

   /**
    * Use this constructor to construct a fail result prior to try the actual work.
    */
   public PlatformResult( String message, PlatformTracer tracer ) {
      // Wraps the message in one PlatformError and goes through the collection constructor, so the
      // result fails and its tracer gets a "FAIL: message" child.
      this( new PlatformError( message ), tracer );
   }

   /**
    * Use this constructor to construct a fail result prior to try the actual work.
    */
   public PlatformResult( LocalizedMsg localizedMessage, PlatformTracer tracer ) {
      this( new PlatformError( localizedMessage ), tracer );
   }

   /**
    * Use this constructor to construct a fail result prior to try the actual work.
    */
   public PlatformResult(String message, LocalizedMsg localizedMessage, PlatformTracer tracer) {
       this(new PlatformError(message, localizedMessage), tracer);
   }
   
   /**
    * Use this constructor when an exception is captured and needs to build an error result from it.
    */
   public PlatformResult( PlatformError error, PlatformTracer tracer ) {
      // addError skips a null error, so the result then stays successful, although a non-null
      // tracer still receives a FAIL child.
      this( Collections.singleton( error ), tracer );
   }

   /**
    * Use this constructor when an exception is captured and needs to build an error result from it.
    */
   public PlatformResult( Collection< PlatformError > errors, PlatformTracer tracer ) {
      // The partial flag starts false, so errors given here make the result completely failed. The
      // tracer must be assigned before addFailTracer runs, because that step does nothing without
      // one.
      this.succeededPartially = false;
      this.addErrors( errors );
      this.tracer = tracer;
      this.addFailTracer();
   }

   /**
    * Adds a child tracer that is ended at once and named "FAIL: " plus the error text. For exactly
    * one error this is its message, otherwise the bracketed message list: errors "a" and "b" give
    * "FAIL: [a, b]", and no errors give "FAIL: []".
    */
   protected void addFailTracer() {
      if ( tracer != null ) {
         String errMsg;
         if ( errors != null && errors.size() == 1 ) {
            errMsg = errors.iterator().next().getMessage();
         } else {
            errMsg = Arrays.toString( this.getErrorMessages().toArray() );
         }
         PlatformTracer errorTrace = new PlatformTracer( "FAIL: " + errMsg ).end();
         tracer.add( errorTrace );
      }
   }

   /**
    * Builds a failed result of a PlatformResult subclass from its public constructors, found by
    * reflection. A (String, PlatformTracer) constructor is tried first, and its instance is kept
    * only if it reports a failure. Otherwise a no-argument constructor is used, and the message,
    * tracer and FAIL child are added by hand. Any exception, including finding neither
    * constructor, is logged and rethrown wrapped in a RuntimeException.
    */
   public static < T extends PlatformResult > T createErrorResult( Class< T > resultType, String errorMessage,
         PlatformTracer tracer ) {
      @SuppressWarnings( "unchecked" )
      T result = null;
      try {
         boolean strErrorConstructorFound = false;
         boolean defaultConstructorFound = false;

         Constructor< ? >[] constructors = resultType.getConstructors();
         assert constructors != null;
         for ( Constructor< ? > oneConstructor : constructors ) {
            Class< ? >[] parameterTypes = oneConstructor.getParameterTypes();
            if ( parameterTypes.length == 2 ) {
               if ( parameterTypes[ 0 ] == String.class && parameterTypes[ 1 ] == PlatformTracer.class ) {
                  strErrorConstructorFound = true;
               }
            } else if ( parameterTypes.length == 0 ) {
               defaultConstructorFound = true;
            }
         }

         if ( strErrorConstructorFound ) {
            Constructor< T > constructor = resultType.getConstructor( String.class, PlatformTracer.class );
            result = constructor.newInstance( errorMessage, tracer );
            // When that constructor builds a non-failing instance, the error is logged and the
            // no-argument path runs. If there is no no-argument constructor, the exception below
            // is thrown.
            if ( result.anyFailure() ) {
               return result;
            }
            logger.error( "The constructor of type " + resultType.getName() +
                  "(String, PlatformTracer) is not error constructor." );
         }

         if ( defaultConstructorFound ) {
            Constructor< T > constructor = resultType.getConstructor();
            result = constructor.newInstance();
            // addErrorMessage drops a null message, so the returned result then carries no error.
            result.addErrorMessage( errorMessage );
            result.setTracer( tracer );
            result.addFailTracer();
            return result;
         }
         throw new Exception( "Non of the expected constructors are found: " + resultType.getName() +
               "(), " + resultType.getName() + "(String, PlatformTracer)" );
      } catch ( Exception e ) {
         String msg = "Failed to create error result of type " + resultType.getName();
         logger.error( msg, e );
         throw new RuntimeException( msg, e );
      }
   }

   /**
    * Reuses the message overload, then writes the code and throwable straight into the last error
    * of the new result's list.
    */
   public static < T extends PlatformResult > T createErrorResult( Class< T > resultType,
         String errorMessage, Integer code, Throwable throwable, PlatformTracer tracer ) {
      T result = createErrorResult( resultType, errorMessage, tracer );
      List< PlatformError > errors = result.getErrors();
      if ( errors != null && errors.size() > 0 ) {
         PlatformError error = errors.get( errors.size() - 1 );
         error.code = code;
         error.throwable = throwable;
      } else {
         assert false;
         result.addError( new PlatformError(errorMessage, code, throwable) );
      }
      return result;
   }

   /**
    * Derives an error code from a Geode FunctionException and delegates to the code overload. The
    * code is 0 for any other throwable, including null. It is 110 when the exception message
    * starts with "No members found in group(s)", and 113 when the cause is a
    * FunctionNotRegisteredException or NotInitializedException. The message test runs first, so an
    * exception matching both gets 110.
    */
   public static < T extends PlatformResult > T createErrorResult( Class< T > resultType,
         String errorMessage, Throwable throwable, PlatformTracer tracer ) {
      int code = 0;
      if ( throwable instanceof FunctionException ) {
         FunctionException fe = (FunctionException) throwable;
         if ( fe.getMessage().startsWith( "No members found in group(s)" ) ) {
            code = 110;
         } else if ( fe.getCause() instanceof FunctionNotRegisteredException ||
               fe.getCause() instanceof NotInitializedException ) {
            code = 113;
         }
      }
      return createErrorResult( resultType, errorMessage, code, throwable, tracer );
   }

   /**
    * Builds a failed result of a subclass from an existing PlatformError. It prefers a public
    * (PlatformError, PlatformTracer) constructor, then (String, PlatformTracer), then a
    * no-argument one, and the scan stops at the first constructor of the preferred kind. Failures
    * are logged and rethrown as a RuntimeException.
    */
   public static < T extends PlatformResult > T createErrorResult( Class< T > resultType, PlatformError error,
         PlatformTracer tracer ) {
      @SuppressWarnings( "unchecked" )
      T result = null;
      try {
         boolean platformErrorConstructorFound = false;
         boolean strErrorConstructorFound = false;
         boolean defaultConstructorFound = false;

         Constructor< ? >[] constructors = resultType.getConstructors();
         assert constructors != null;
         for ( Constructor< ? > oneConstructor : constructors ) {
            Class< ? >[] parameterTypes = oneConstructor.getParameterTypes();
            if ( parameterTypes.length == 2 ) {
               if ( parameterTypes[ 1 ] == PlatformTracer.class ) {
                  if ( parameterTypes[ 0 ] == PlatformError.class ) {
                     platformErrorConstructorFound = true;
                     break;
                  } else if ( parameterTypes[ 0 ] == String.class ) {
                     strErrorConstructorFound = true;
                  }
               }
            } else if ( parameterTypes.length == 0 ) {
               defaultConstructorFound = true;
            }
         }

         if ( platformErrorConstructorFound ) {
            Constructor< T > constructor = resultType.getConstructor( PlatformError.class, PlatformTracer.class );
            result = constructor.newInstance( error, tracer );
            return result;
         }

         // On this path only the error's message, code and throwable reach the new result. Other
         // parts of the given PlatformError, such as its localized message, are not carried over.
         if ( strErrorConstructorFound ) {
            result = PlatformResult.createErrorResult( resultType, error.getMessage(), error.code, error.throwable,
                  tracer );
            return result;
         }

         if ( defaultConstructorFound ) {
            Constructor< T > constructor = resultType.getConstructor();
            result = constructor.newInstance();
            // The given error is stored as is, and unlike the message overload, no FAIL child is
            // added to the tracer.
            result.addError( error );
            result.setTracer( tracer );
            return result;
         }

         throw new Exception( "Non of the expected constructors are found: " + resultType.getName() +
               "(), " + resultType.getName() + "(String, PlatformTracer), " + resultType.getName() +
               "(PlatformError, PlatformTracer)" );
      } catch ( Exception e ) {
         String msg = "Failed to create constructor for class " + resultType.getName();
         logger.error( msg, e );
         throw new RuntimeException( msg, e );
      }
   }

   /**
    * Merges two results.
    * <li> If success + success => success.
    * <li> If success + fail => partial fail.
    * <li> If fail + fail => fail.
    */
   public void merge( PlatformResult result ) {
      // A null result is ignored. The partial flag is raised when exactly one side has errors or
      // the other result is already partial, and it is never cleared here. For example, merging a
      // failed result into a successful one sets the flag and copies the errors, so
      // isSucceededPartially becomes true. The copied errors go through addError, so the cap
      // applies to the combined list.
      if ( result != null ) {
         if ( anyFailure() != result.anyFailure() || result.isSucceededPartially() ) {
            this.succeededPartially = true;
         }
         this.addErrors( result.getErrors() );
      }
   }

   public PlatformResult setTracer( PlatformTracer tracer ) {
      this.tracer = tracer;
      return this;
   }

   public PlatformTracer getTracer() {
      return tracer;
   }

   public boolean anyFailure() {
      return errors != null;
   }

   /** Same as !isSucceeded(), code readability is better. */
   public boolean isFailedCompletely() {
      // The error list and the flag split results into three states: no list is complete success,
      // a list with the flag is partial success, and a list without the flag is complete failure.
      // The flag on its own, set on a result without errors, changes none of these checks.
      return errors != null && !succeededPartially;
   }

   public boolean isSucceeded() {
      return errors == null || succeededPartially;
   }

   /** Same as !anyFailure(), code readability is better. */
   public boolean isSucceededCompletely() {
      return errors == null;
   }

   public boolean isSucceededPartially() {
      return errors != null && succeededPartially;
   }

   public void setSucceededPartially( boolean succeededPartially ) {
      this.succeededPartially = succeededPartially;
   }

   public List< PlatformError > getErrors() {
      // Returns the internal list itself, or null on success. Adding to it directly skips the cap
      // that addError keeps.
      return errors;
   }

   /**
    * Null errors are ignored, and the list is created only for the first real error, which keeps
    * null as the success marker. Ten errors are kept; the next one is replaced by a "..."
    * placeholder and any later one is dropped. So fifteen additions leave ten errors followed by
    * "...".
    */
   public void addError( PlatformError error ) {
      if ( error != null ) {
         if ( errors == null ) {
            errors = new ArrayList<>();
         }

         // avoid exploding the result object size
         int maxErrorCount = 10;
         if ( errors.size() < maxErrorCount ) {
            // Add all errors if they are less than maxErrorCount.
            errors.add( error );
         } else if ( errors.size() == maxErrorCount ) {
            // Add an ellipsis if the number of errors exceeds maxErrorCount.
            errors.add( new PlatformError( "..." ) );
            // If the error number is more than maxErrorCount, simply do NOT add it.
         }
      }
   }

   public void addErrors( Collection< PlatformError > errors ) {
      if ( errors != null ) {
         for ( PlatformError error : errors ) {
            addError( error );
         }
      }
   }

   public List< String > getErrorMessages() {
      // Returns an unmodifiable empty list when there are no errors, otherwise one message per
      // stored error, the "..." placeholder included.
      List< String > result = Collections.emptyList();

      if ( errors != null ) {
         result = new ArrayList<>( errors.size() );
         for ( PlatformError error : errors ) {
            result.add( error.getMessage() );
         }
      }
      return result;
   }

   public List< LocalizedMsg > getLocalizedErrorMessages() {
      List< LocalizedMsg > result = Collections.emptyList();
      // Errors without a localized message are skipped, so this list can be shorter than the error
      // list.
      if ( errors != null ) {
         result = new ArrayList<>();
         for ( PlatformError error : errors ) {
            LocalizedMsg localizedMessage = error.getLocalizedMessage();
            if ( localizedMessage != null ) {
               result.add( localizedMessage );
            }
         }
      }

      return result;
   }

   public String getErrorMessage() {
      // Returns null on success and a single message unchanged. Several messages are joined with
      // CRLF, with no trailing separator.
      if ( errors != null ) {
         if ( errors.size() == 1 ) {
            return errors.get( 0 ).getMessage();
         } else {
            StringBuilder buf = new StringBuilder();
            for ( int i = 0; i < errors.size(); ++i ) {
               if ( i > 0 ) {
                  buf.append( endl );
               }
               buf.append( errors.get( i ).getMessage() );
            }
            return buf.toString();
         }
      }
      return null;
   }

   public void addErrorMessage( String errorMessage ) {
      if ( errorMessage != null ) {
         this.addError( new PlatformError( errorMessage ) );
      }
   }

   public void addErrorMessage( LocalizedMsg localizedMessage ) {
      if ( localizedMessage != null ) {
         this.addError( new PlatformError( localizedMessage ) );
      }
   }

   public void addErrorMessage( String errorMessage, LocalizedMsg localizedMessage ) {
      if ( errorMessage != null ) {
         this.addError( new PlatformError( errorMessage, localizedMessage ) );
      }
   }

   public void addErrorMessages( Collection< String > errorMessages ) {
      if ( errorMessages != null ) {
         for ( String errorMessage : errorMessages ) {
            addErrorMessage( errorMessage );
         }
      }
   }

   /**
    * Concatenates an optional "[Partial failure] " marker, the prefix and getErrorMessage. For
    * example, prefix "Query: " on a partial result with error "x" gives "[Partial failure] Query:
    * x". With no errors the text ends in "null", because StringBuilder appends a null string that
    * way.
    */
   public String formatErrorMessage( String messagePrefix ) {
      StringBuilder buf = new StringBuilder();
      if ( succeededPartially ) {
         buf.append( "[Partial failure] " );
      }
      if ( messagePrefix != null ) {
         buf.append( messagePrefix );
      }
      return buf.append( this.getErrorMessage() ).toString();
   }

   @Override
   public String toString() {
      StringBuilder buf = new StringBuilder();
      buf.append( "PlatformResult{" );
      buf.append( "succeededPartially=" ).append( this.succeededPartially );
      if ( this.anyFailure() ) {
         assert errors != null;
         buf.append( ", errors=" ).append( this.errors.toString() );
      }
      if ( tracer != null ) {
         buf.append( ", tracer=" ).append( this.tracer.toString() );
      }
      buf.append( "}" );

      return buf.toString();
   }
}
