/*
 * Implements the opening-hours DAO on Room. Two insertion adapters bind the same four columns and
 * differ only in conflict handling: the REPLACE one backs upsert and the IGNORE one backs
 * insertAll. observeAll returns a Flow that re-runs its query whenever Room reports a change to
 * business_hours, and get reads one day. Both reads map rows through one shared cursor converter.
 * A column change must therefore reach the converter, both INSERT texts and both bind methods
 * together.
 */
package com.restaurant.whatsappai.data.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.restaurant.whatsappai.data.entity.BusinessHoursEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Opening hours, one row per day of the week.
 * Hand-written in the form Room 2.6 generates: every write runs in its own transaction, and
 * the Flows re-query when their table changes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BusinessHoursDao_Impl implements BusinessHoursDao {
  private final RoomDatabase __db;

  // Backs upsert: INSERT OR REPLACE deletes any row with the same key and writes the new one, so
  // an edited day overwrites the stored one.
  private final EntityInsertionAdapter<BusinessHoursEntity> __insertionAdapterOfBusinessHoursEntity;

  // Backs insertAll: INSERT OR IGNORE skips a row whose key already exists, so hours already
  // stored are kept unchanged.
  private final EntityInsertionAdapter<BusinessHoursEntity> __insertionAdapterOfBusinessHoursEntity_1;

  public BusinessHoursDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBusinessHoursEntity = new EntityInsertionAdapter<BusinessHoursEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `business_hours` (`dayOfWeek`,`openTime`,`closeTime`,`isClosed`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final BusinessHoursEntity entity) {
        // Binds by position in the column list above; both times are bound as text exactly as the
        // entity holds them.
        statement.bindLong(1, entity.getDayOfWeek());
        statement.bindString(2, entity.getOpenTime());
        statement.bindString(3, entity.getCloseTime());
        // SQLite has no boolean type, so isClosed is stored as 1 or 0.
        final int _tmp = entity.isClosed() ? 1 : 0;
        statement.bindLong(4, _tmp);
      }
    };
    this.__insertionAdapterOfBusinessHoursEntity_1 = new EntityInsertionAdapter<BusinessHoursEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `business_hours` (`dayOfWeek`,`openTime`,`closeTime`,`isClosed`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final BusinessHoursEntity entity) {
        statement.bindLong(1, entity.getDayOfWeek());
        statement.bindString(2, entity.getOpenTime());
        statement.bindString(3, entity.getCloseTime());
        final int _tmp = entity.isClosed() ? 1 : 0;
        statement.bindLong(4, _tmp);
      }
    };
  }

  @Override
  public Flow<List<BusinessHoursEntity>> observeAll() {
    final String _sql = "SELECT * FROM business_hours ORDER BY dayOfWeek ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false: the query runs outside a transaction; the table array names what Room watches to
    // re-run it.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"business_hours"}, new Callable<List<BusinessHoursEntity>>() {
      @Override
      @NonNull
      public List<BusinessHoursEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getCount sizes the list up front; an empty table gives an empty list, never null.
          final List<BusinessHoursEntity> _result = new ArrayList<BusinessHoursEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverterBusinessHoursEntity(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is acquired once for the Flow and must outlive every re-query, so it is
      // released only when this callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object get(final int dayOfWeek, final Continuation<? super BusinessHoursEntity> $completion) {
    final String _sql = "SELECT * FROM business_hours WHERE dayOfWeek = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binds the day number; a day with no row gives null.
    _statement.bindLong(_argIndex, dayOfWeek);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<BusinessHoursEntity>() {
      @Override
      @Nullable
      public BusinessHoursEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final BusinessHoursEntity _result;
          // Only the first row is read, so at most one day is returned.
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverterBusinessHoursEntity(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object upsert(final BusinessHoursEntity hours, final Continuation<? super Unit> $completion) {
    // true runs this as a write; the begin and end transaction calls make the single insert
    // atomic.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfBusinessHoursEntity.insert(hours);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertAll(final List<BusinessHoursEntity> hours, final Continuation<? super Unit> $completion) {
    // The whole list is inserted in one transaction. An exception part-way rolls back every row of
    // this call, while rows skipped as duplicates do not fail it.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfBusinessHoursEntity_1.insert(hours);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }


  // Columns are looked up by name, so the mapping does not depend on SELECT * column order; a
  // missing column throws IllegalArgumentException.
  private static BusinessHoursEntity __entityCursorConverterBusinessHoursEntity(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfDayOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "dayOfWeek");
    final int _cursorIndexOfOpenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "openTime");
    final int _cursorIndexOfCloseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "closeTime");
    final int _cursorIndexOfIsClosed = CursorUtil.getColumnIndexOrThrow(_cursor, "isClosed");
    final int _tmpDayOfWeek = _cursor.getInt(_cursorIndexOfDayOfWeek);
    final String _tmpOpenTime = _cursor.getString(_cursorIndexOfOpenTime);
    final String _tmpCloseTime = _cursor.getString(_cursorIndexOfCloseTime);
    // Any non-zero integer reads as closed.
    final boolean _tmpIsClosed = _cursor.getInt(_cursorIndexOfIsClosed) != 0;
    return new BusinessHoursEntity(_tmpDayOfWeek, _tmpOpenTime, _tmpCloseTime, _tmpIsClosed);
  }


  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No converters are needed, since all columns are integers or text.
    return Collections.emptyList();
  }
}
