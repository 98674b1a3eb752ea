package com.vmware.vcops.common.smfdl.lexer;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * Wraps a {@link String} Object and is used for iterating over its characters.
 */
public class StringCharacterIterator implements Iterator<Character> {
    private final String    source;
    /**
     * Points at the character last read, starting on index 0 rather than before it, and stays
     * within 0..length-1. An empty source therefore fails on the first current().
     */
    private       int       currentPosition;


    /**
     * Create a new instance of {@link StringCharacterIterator}
     * @param source the {@link String} Object the {@link StringCharacterIterator} wraps
     * @throws NullPointerException if the input argument is null
     */
    public StringCharacterIterator(String source) {
        Objects.requireNonNull(source);
        this.currentPosition = 0;
        this.source = source;
    }


    /**
     * @return {@code true} if a next element is in this iterator, {@code false} otherwise
     */
    @Override
    public boolean hasNext() {
        // True when a character follows the current one. For "ab", it is true at 0, and false
        // after next() returns 'b'.
        return currentPosition < source.length()-1;
    }


    /**
     * @return {@code true} if a previous element is in this iterator, {@code false} otherwise
     */
    public boolean hasPrevious() {
        return currentPosition > 0;
    }


    /**
     * Get the current {@link Character} Object of this iterator.<br>
     * This method does not move the iterator.
     * @return the current {@link Character} Object
     */
    public char current() {
        return source.charAt(currentPosition);
    }


    /**
     * Get the {@link String} Object that this iterator wraps.
     * @return the {@link String} Object that this iterator wraps.
     */
    public String getSourceString() {
        return source;
    }


    /**
     * Increase the position the iterator currently points at by 1 and return a {@link Character} Object, representing the next character.
     * @return a {@link Character} Object, representing the next character
     * @throws NoSuchElementException if the increased position would be out of bounds of the source {@link String} Object
     */
    @Override
    @SuppressWarnings({"NullableProblems"})
    public Character next() {
        // Returns the character after the current one; the first character is read with current(),
        // not next().
        return next(1);
    }


    /**
     * Decrease the position the iterator currently points at by 1 and return a {@link Character} Object, representing the preceding character.
     * @return a {@link Character} Object, representing the preceding character
     * @throws NoSuchElementException if the decreased position would be out of bounds of the source {@link String} Object
     */
    @SuppressWarnings({"NullableProblems"})
    public Character previous() {
        return previous(1);
    }


    /**
     * Decrease the position the iterator currently points at by shift and return the current char.
     * @return the current char
     * @throws NoSuchElementException if the decreased position would be out of bounds of the source {@link String} Object
     */
    public char previous(int shift) {
        // As in next(int), a failed call leaves the position unchanged.
        if (currentPosition - shift < 0) {
            throw new NoSuchElementException("string character iterator out of bounds");
        }

        currentPosition -= shift;
        return this.current();
    }


    /**
     * Check whether the String that continues with the current character starts with candidate.
     * @param candidate String Object to check whether it is a continuation of the String at the current position
     * @return {@code true} if candidate is a continuation of this iterator, {@code false} otherwise
     */
    public boolean continuesWith(String candidate) {
        return continuesWith(candidate, false);
    }


    /**
     * Check whether the String, that continues the current character starts with candidate.
     * If that is true and the shift parameter is true, then the iterator will move to point at the last character
     * of the candidate String.
     * @param candidate String Object to check whether it is a continuation of the String, that this Iterator iterates over
     * @param shift specifies whether to jump to the end of the candidate if it is a continuation
     * @return {@code true} if candidate is a continuation of this iterator, {@code false} otherwise
     */
    public boolean continuesWith(String candidate, boolean shift) {
        // startsWith guarantees the candidate fits, so next(length - 1) cannot run past the end.
        // For "==" at 2, the iterator ends on 3.
        if (source.startsWith(candidate, currentPosition)) {
            if (shift) {
                next(candidate.length()-1);
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * Increase the position the iterator currently points at by shift and return the new current character.
     * @param shift the amount to shift
     * @return a {@link Character} Object, representing the next character
     * @throws NoSuchElementException if the increased position would be out of bounds of the source {@link String} Object
     */
    public Character next(int shift) {
        // Bounds are checked before moving, so a failed call leaves the position unchanged.
        if (currentPosition + shift >= source.length()) {
            throw new NoSuchElementException("string character iterator out of bounds");
        }

        currentPosition += shift;
        return this.current();
    }

    /**
     * Increase the position the iterator currently points at by shift, but not beyond the last character,
     * and return the new current character.
     * @param shift the amount to shift
     * @return a {@link Character} Object, representing the new current character or the last character of the String being iterated over.
     */
    public Character nextOrEnd(int shift) {
        // Clamps to the last index instead of throwing. A shift of 5 from 8 in a 10-character
        // source ends at 9.
        currentPosition += shift;
        if (currentPosition >= source.length()) {
            currentPosition = source.length()-1;
        }

        return this.current();
    }

    /**
     * Get the current position the iterator points at.
     * @return the current position the iterator points at.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }
}
