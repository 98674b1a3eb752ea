/*
 * Describes a named function with an ordered list of serializable arguments. Equality covers both,
 * and the ordering compares the name first and then the arguments position by position.
 */
package com.vmware.vcops.platform.api.model.query;

import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FunctionDesc implements Serializable, Comparable<FunctionDesc> {

   private static final long serialVersionUID = -2708501121373566517L;

   // function name
   public String             name;
   // function arguments
   public List<Serializable> args             = new ArrayList<Serializable>();

   /**
    * Stores the caller's list itself rather than a copy, so later changes to that list show
    * through here, and passing null replaces the default empty list.
    */
   public FunctionDesc(String name, List<Serializable> args) {
      this.name = name;
      this.args = args;
   }

   public FunctionDesc(String name) {
      this.name = name;
   }

   public FunctionDesc() {
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   @Deprecated
   public FunctionDesc addArgument(Serializable anArg) {
      if (args == null) {
         args = new ArrayList<Serializable>();
      }
      args.add(anArg);
      return this;
   }

   @Deprecated
   public List<Serializable> getArgs() {
      return args;
   }

   @Deprecated
   public void setArgs(List<Serializable> args) {
      this.args = args;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o)
         return true;
      if (o == null || getClass() != o.getClass())
         return false;

      FunctionDesc that = (FunctionDesc) o;

      return Objects.equal(name, that.name) &&
            Objects.equal(args, that.args);
   }

   @Override
   public int hashCode() {
      return Objects.hashCode(name, args);
   }

   @SuppressWarnings({"rawtypes", "unchecked"})
   @Override
   public int compareTo(FunctionDesc o) {
      int result = 0;
      // A null name sorts before any non-null name, and two null names tie and fall through to the
      // argument comparison.
      if(name != null && o.getName() != null){
         result = name.compareTo(o.getName());
      }
      else if(name == null && o.getName() != null || name != null && o.getName() == null){
         result = name == null ? -1 : 1;
      }
      if(result == 0){
         int argCount = 0;
         // Only the positions both lists share are compared, up to the shorter length.
         if(args.size() >= o.getArgs().size()){
            argCount = o.getArgs().size();
         }
         else{
            argCount = args.size();
         }
         for(int i = 0; i < argCount; i++){
            Serializable arg = args.get(i);
            Serializable otherArg = o.getArgs().get(i);
            // An argument that is an instance of the other's class uses its natural order when
            // Comparable and otherwise ties. Differing types order by class name, so Integer 5
            // against String "x" compares "java.lang.Integer" with "java.lang.String" and returns
            // a negative value.
            if(otherArg.getClass().isInstance(arg)){
               if(arg instanceof Comparable){
                  result = ((Comparable)arg).compareTo(otherArg);
               }
            }
            else{
               result = arg.getClass().getName().compareTo(otherArg.getClass().getName());
            }
            if(result != 0){
               break;
            }
         }
         // common arguments are equal, so the shorter argument list sorts first
         if(result == 0){
            // For example, "avg" with [5] against "avg" with [5, 10] ties on the shared argument,
            // then Integer.compare(1, 2) gives -1.
            result = Integer.compare(args.size(), o.getArgs().size());
         }
         return result;
      }
      return result;
   }

   @Override
   public String toString() {
      return Objects.toStringHelper(this).addValue(name).addValue(args).toString();
   }
}
