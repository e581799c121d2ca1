/*
 * Adapts an Android Cursor to the ResultCursor interface. Counting, navigation and close calls are
 * forwarded unchanged to the wrapped cursor. Subclasses turn the current row into an E through
 * buildItem, which getCurrent calls afresh on each access.
 */
package com.dianping.util;

import android.database.Cursor;

public abstract class AbstractCursorWrapper<E> implements ResultCursor<E> {

    private final Cursor cursor;

    public AbstractCursorWrapper(Cursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public int getCount() {
        return cursor.getCount();
    }

    @Override
    public E getCurrent() {
        return buildItem(cursor);
    }

    @Override
    public int getPosition() {
        return cursor.getPosition();
    }

    @Override
    public boolean moveToPosition(int position) {
        return cursor.moveToPosition(position);
    }

    @Override
    public boolean moveToFirst() {
        return cursor.moveToFirst();
    }

    @Override
    public boolean moveToLast() {
        return cursor.moveToLast();
    }

    @Override
    public boolean moveToNext() {
        return cursor.moveToNext();
    }

    @Override
    public boolean moveToPrevious() {
        return cursor.moveToPrevious();
    }

    @Override
    public boolean move(int offset) {
        return cursor.move(offset);
    }

    @Override
    public void close() {
        cursor.close();
    }

    /**
     * getCurrent calls this with the wrapped cursor at its current row. Moving the cursor here
     * would change the position that later navigation and reads start from.
     */
    protected abstract E buildItem(Cursor cursor);

}
