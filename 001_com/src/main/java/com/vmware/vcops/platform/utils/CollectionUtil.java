/*
 * Intersection helpers that build a new HashSet by iterating the smaller input and probing the
 * larger with contains, leaving both inputs unchanged and returning null if either is null. main
 * times the in-place Set.retainAll against the helper on integer sets.
 */
package com.vmware.vcops.platform.utils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class CollectionUtil {
   
   /**
    * Returns the intersection of the two sets as a new set, or null if either is null.
    * Iterates the smaller set and checks each element against the larger one.
    */
   public static <T> Set<T> retainAll(Set<T> firstSet, Set<T> secondSet) {
      if (secondSet == null  || firstSet == null) {
         return null;
      }
      
      Set<T> res = new HashSet<T>();
      Set<T> smallSet, largeSet;
      if (firstSet.size() <= secondSet.size()) {
         smallSet = firstSet;
         largeSet = secondSet;
      } else {
         smallSet = secondSet;
         largeSet = firstSet;
      }
      
      for (T e : smallSet) {
         if (largeSet.contains(e)) {
            res.add(e);
         }
      }
      return res;
   }
   
   /**
    * Arguments typed as Set pick the Set overload; here the result is always a HashSet, so
    * duplicates collapse, e.g. [1, 1, 2] and [1, 3, 1, 5] give {1}, and contains on a List input
    * scans linearly.
    */
   public static <T> Collection<T> retainAll(Collection<T> firstSet, Collection<T> secondSet) {
      if (secondSet == null  || firstSet == null) {
         return null;
      }
      
      Set<T> res = new HashSet<T>();
      Collection<T> smallSet, largeSet;
      if (firstSet.size() <= secondSet.size()) {
         smallSet = firstSet;
         largeSet = secondSet;
      } else {
         smallSet = secondSet;
         largeSet = firstSet;
      }
      
      for (T e : smallSet) {
         if (largeSet.contains(e)) {
            res.add(e);
         }
      }
      return res;
   }
   
   public static void main(String[] args) {
      Set<Integer> firstSet = new HashSet<Integer>();
      Set<Integer> secondSet = new HashSet<Integer>();
      int smallSetSize = 10000;
      int largeSetSize = 100000;
      for (int i = 0; i < smallSetSize; i++) {
         firstSet.add(i);
      }
      for (int i = 0; i < largeSetSize; i++) {
         secondSet.add(i);
      }
      
      long time = System.currentTimeMillis();
      firstSet.retainAll(secondSet);
      System.out.println("time 1 :" + (System.currentTimeMillis() - time) );
      // Asserts run only when the JVM is started with -ea.
      assert firstSet.size() == smallSetSize;
      
      firstSet = new HashSet<Integer>();
      for (int i = 0; i < smallSetSize; i++) {
         firstSet.add(i);
      }
      time = System.currentTimeMillis();
      // This shrinks secondSet to the 10000 shared values, so the later helper calls intersect two
      // 10000-element sets.
      secondSet.retainAll(firstSet);
      System.out.println("time 2:" + (System.currentTimeMillis() - time) );
      assert firstSet.size() == smallSetSize;
      
      firstSet = new HashSet<Integer>();
      for (int i = 0; i < smallSetSize; i++) {
         firstSet.add(i);
      }
      time = System.currentTimeMillis();
      Set<Integer> result = retainAll(firstSet, secondSet);
      System.out.println("time 3:" + (System.currentTimeMillis() - time) );
      assert result.size() == smallSetSize;
      
      firstSet = new HashSet<Integer>();
      for (int i = 0; i < smallSetSize; i++) {
         firstSet.add(i);
      }
      // The value absent from secondSet makes firstSet the larger, so the helper iterates
      // secondSet and still returns 10000 elements.
      firstSet.add(30000000);
      time = System.currentTimeMillis();
      result = retainAll(firstSet, secondSet);
      System.out.println("time 4:" + (System.currentTimeMillis() - time) );
      assert result.size() == smallSetSize;
   }
   
}
