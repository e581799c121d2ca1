/*
 * Defines a cursor over results of type E. It moves the same way as an Android Cursor and is read
 * one item at a time through getCurrent. EMPTY is a shared cursor with no rows: count 0, position
 * -1, every move fails, getCurrent returns null and close does nothing.
 */
package com.dianping.util;

public interface ResultCursor<E> {

    /**
     * Declared with the raw type, so this one instance can be assigned to a ResultCursor of any
     * element type, with an unchecked warning.
     */
    public static final ResultCursor EMPTY = new ResultCursor() {
        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getCurrent() {
            return null;
        }

        @Override
        public int getPosition() {
            return -1;
        }

        @Override
        public boolean moveToPosition(int position) {
            return false;
        }

        @Override
        public boolean moveToFirst() {
            return false;
        }

        @Override
        public boolean moveToLast() {
            return false;
        }

        @Override
        public boolean moveToNext() {
            return false;
        }

        @Override
        public boolean moveToPrevious() {
            return false;
        }

        @Override
        public boolean move(int offset) {
            return false;
        }

        @Override
        public void close() {
        }
    };

    public int getCount();

    public boolean move(int offset);

    public int getPosition();

    public boolean moveToPosition(int position);

    public boolean moveToFirst();

    public boolean moveToLast();

    public boolean moveToNext();

    public boolean moveToPrevious();

    public E getCurrent();

    public void close();

}
