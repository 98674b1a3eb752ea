/*
 * Rates how well a search entity matches, as a value from 0 to 1 or as UNRATED_VALUE (-1).
 * Subclasses supply the raw value through calculate, and rating multiplies it by a coefficient in
 * 0 to 1 that starts at 1, passing unrated values through unchanged. Ratings compare, hash and
 * test equal by that final value. createMergedRating combines several ratings by applying the
 * later ones as coefficients to a copy of the first.
 */
package com.vmware.vcops.platform.common.controller.search;

import java.io.Serializable;

public abstract class EntityMatchRating implements Serializable, Cloneable, Comparable<EntityMatchRating> {

    private static final long serialVersionUID = 7847306202392653769L;
    public static final float UNRATED_VALUE = -1;

    public static final EntityMatchRating EXACT_MATCH = new NumericRating(1.0f);
    public static final EntityMatchRating NO_MATCH = new NumericRating(0.0f);
    public static final EntityMatchRating UNRATED_MATCH = new NumericRating(UNRATED_VALUE);

    private float _coefficient = 1.0f;

    public EntityMatchRating() {
    }

    protected EntityMatchRating(final EntityMatchRating other) {
        _coefficient = other._coefficient;
    }

    /**
     * Both setters reject values outside 0 to 1, which keeps the coefficient in that range.
     * applyCoefficient multiplies, so 0.8 followed by 0.5 leaves 0.4.
     */
    protected void setCoefficient(final float coefficient) {
        if (coefficient < 0.0f || coefficient > 1.0f) {
            throw new IllegalArgumentException();
        }
        _coefficient = coefficient;
    }

    protected float getCoefficient() {
        return _coefficient;
    }

    protected void applyCoefficient(final float coefficient) {
        if (coefficient < 0.0f || coefficient > 1.0f) {
            throw new IllegalArgumentException();
        }
        _coefficient *= coefficient;
    }

    public final float rating() {
        final float realRating = calculate();
        // Unrated is passed through unscaled, because scaling -1 would give a different negative
        // number that no longer equals UNRATED_VALUE.
        if (realRating == UNRATED_VALUE) {
            return UNRATED_VALUE;
        }
        return realRating * getCoefficient();
    }

    public boolean isValid() {
        final float matchRating = rating();
        // False for an unrated rating, since -1 lies below 0.
        return matchRating >= 0.0f && matchRating <= 1;
    }

    protected abstract float calculate();

    @Override
    public EntityMatchRating clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    @Override
    public int compareTo(final EntityMatchRating o) {
        final float thisRating = rating();
        final float otherRating = o.rating();
        return Float.compare(thisRating, otherRating);
    }

    @Override
    public int hashCode() {
        return Float.hashCode(rating());
    }

    /**
     * Equality and hash use only the final rating, so ratings of different classes with the same
     * value are equal.
     */
    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof EntityMatchRating)) {
            return false;
        }

        return rating() == ((EntityMatchRating) obj).rating();
    }

    // --- Factory methods --- //

    public static EntityMatchRating createNumericRating(final float rating) {
        return new NumericRating(rating);
    }

    public static EntityMatchRating createRangeMatchRating(final int begin, final int end, final int textLength) {
        return new RangeMatchRating(begin, end, textLength);
    }

    public static EntityMatchRating createMergedRating(final EntityMatchRating... ratings)
            throws CloneNotSupportedException {
        // Null or empty input gives null, and a single rating is returned as is. Otherwise the
        // first rating, or NO_MATCH if it is null, is the base. A later rating that is unrated or
        // at least 1 is skipped. One at or below 0, or a null, makes the result NO_MATCH and ends
        // the loop. Any other value scales a copy of the base. Example: 0.8, 0.5 and unrated give
        // 0.8 × 0.5 = 0.4.
        if (ratings == null || ratings.length == 0) {
            return null;
        }
        if (ratings.length == 1) {
            return ratings[0];
        }
        EntityMatchRating result = null;
        boolean cloned = false;

        for (EntityMatchRating rating : ratings) {
            if (rating == null) {
                rating = NO_MATCH;
            }

            if (result == null) {
                result = rating;
            } else {
                final float value = rating.rating();
                if (value == UNRATED_VALUE || value >= 1.0f) {
                    continue;
                }
                if (value <= 0.0f) {
                    result = NO_MATCH;
                    break;
                } else {
                    // The base is cloned only on the first scaling, so the caller's rating and the
                    // shared constants stay unchanged, and each later factor multiplies the same
                    // copy.
                    if (!cloned) {
                        cloned = true;
                        result = result.clone();
                    }
                    result.applyCoefficient(value);
                }
            }
        }

        return result;
    }

    // --- Implementation classes --- //

    protected static class NumericRating extends EntityMatchRating {
        private static final long serialVersionUID = -9090496922306944177L;
        private float _value = -1.0f;

        public NumericRating(final float value) {
            // Accepts exactly -1 for unrated, or a value from 0 to 1; anything else throws.
            if (value != -1.0f && (value < 0.0f || value > 1.0f)) {
                throw new IllegalArgumentException();
            }
            _value = value;
        }

        public NumericRating(final NumericRating other) {
            super(other);
            this._value = other._value;
        }

        public float getValue() {
            return _value;
        }

        @Override
        protected float calculate() {
            return _value;
        }

        @Override
        public NumericRating clone() throws CloneNotSupportedException {
            return new NumericRating(this);
        }
    }

    protected static class RangeMatchRating extends EntityMatchRating {
        private static final long serialVersionUID = -4316007189172397477L;

        private int _begin = -1;
        private int _end = -2;
        private int _textLength = -1;

        /**
         * Also serves as a cache: UNRATED_VALUE means the rating has not been computed yet.
         */
        private float _rating = UNRATED_VALUE;

        public RangeMatchRating(final int begin, final int end, final int textLength) {
            // Requires 0 <= begin <= end and an inclusive range no longer than the text; for
            // example, begin 2 and end 4 is a 3-character match.
            if (begin < 0 || end < begin || (end - begin + 1) > textLength) {
                throw new IllegalArgumentException();
            }

            _begin = begin;
            _end = end;
            _textLength = textLength;
        }

        public RangeMatchRating(final RangeMatchRating other) {
            super(other);
            this._begin = other._begin;
            this._end = other._end;
            this._textLength = other._textLength;
            this._rating = other._rating;
        }

        public int begin() {
            return _begin;
        }

        public int end() {
            return _end;
        }

        public int head() {
            return _begin;
        }

        public int tail() {
            // Characters after the match; for example, length 10 and end 4 gives 5.
            return _textLength - _end - 1;
        }

        public int matchLength() {
            return _end - _begin + 1;
        }

        public int textLength() {
            return _textLength;
        }

        @Override
        protected float calculate() {
            // Computed once and then cached. A match as long as the text rates 1. Otherwise the
            // match-to-length ratio is reduced by how far the match starts from the front, where
            // headMatchRatio is the share of unmatched characters lying before it. Example: length
            // 10 with a 3-character match gives 0.3 at begin 0, but 0.3 × (1 − 1 × 0.7) = 0.09 at
            // begin 7.
            if (_rating == UNRATED_VALUE) {
                final int match = matchLength();
                final int length = textLength();
                if (match == 0) {
                    _rating = 0.0f;
                }
                if (match >= length) {
                    _rating = 1.0f;
                } else {
                    final int head = head();
                    tail();

                    final double matchRatio = (double) match / (double) length;
                    // length - match is positive here because this branch runs only when match <
                    // length.
                    final double headMatchRatio = (double) head / (double) (length - match);
                    final double headMatchRating = 1.0 - headMatchRatio * (1.0 - matchRatio);
                    _rating = (float) (matchRatio * headMatchRating);
                }
            }

            return _rating;
        }

        @Override
        public EntityMatchRating.RangeMatchRating clone() throws CloneNotSupportedException {
            // The copy keeps the cached rating and the coefficient, so scaling the clone leaves
            // the source unchanged.
            return new EntityMatchRating.RangeMatchRating(this);
        }

    }

}
