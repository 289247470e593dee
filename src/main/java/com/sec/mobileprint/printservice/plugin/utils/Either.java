/*
 * Holds a value that is either a Left or a Right. Callers tell the two apart with instanceof and
 * read the value through getLeft or getRight.
 */
package com.sec.mobileprint.printservice.plugin.utils;

/**
 * Holds one value of one of two types: a {@link Left} or a {@link Right}.
 */
public abstract class Either<L, R> {
    /**
     * The private constructor keeps Left and Right as the only subclasses.
     */
    private Either() {
    }

    public static <L, R> Either<L, R> left(L value) {
        return new Left<>(value);
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Right<>(value);
    }

    public static final class Left<L, R> extends Either<L, R> {
        private final L mValue;

        private Left(L value) {
            mValue = value;
        }

        public L getLeft() {
            return mValue;
        }
    }

    public static final class Right<L, R> extends Either<L, R> {
        private final R mValue;

        private Right(R value) {
            mValue = value;
        }

        public R getRight() {
            return mValue;
        }
    }
}
