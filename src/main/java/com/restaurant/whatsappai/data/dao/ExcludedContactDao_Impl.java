/*
 * Implements ExcludedContactDao on one RoomDatabase, with an insert and a delete adapter built in
 * the constructor and every read built through the shared converter at the end of the class.
 * Writes run inside an explicit transaction on __db, so a failure leaves excluded_contacts
 * unchanged. observeAll is a Flow that re-queries whenever the table is written, newest createdAt
 * first. findByPhone and findByName are one-shot lookups that each return the first matching row
 * or null, and a row whose phone or name is NULL can only be found through the other field.
 */
package com.restaurant.whatsappai.data.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.restaurant.whatsappai.data.entity.ExcludedContactEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Contacts that never get automatic replies, matched by normalised phone or by name.
 * Hand-written in the form Room 2.6 generates: every write runs in its own transaction, and
 * the Flows re-query when their table changes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ExcludedContactDao_Impl implements ExcludedContactDao {
  // The one handle that every adapter, query and transaction here uses.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ExcludedContactEntity> __insertionAdapterOfExcludedContactEntity;

  private final EntityDeletionOrUpdateAdapter<ExcludedContactEntity> __deletionAdapterOfExcludedContactEntity;

  public ExcludedContactDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfExcludedContactEntity = new EntityInsertionAdapter<ExcludedContactEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // An id of 0 is sent as NULL through nullif so SQLite picks the id; OR ABORT makes a
        // constraint clash throw rather than overwrite.
        return "INSERT OR ABORT INTO `excluded_contacts` (`id`,`phoneNormalized`,`displayName`,`note`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ExcludedContactEntity entity) {
        statement.bindLong(1, entity.getId());
        // Phone and name may each be absent and are then stored as SQL NULL, which never equals
        // anything in the lookup queries below.
        if (entity.getPhoneNormalized() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPhoneNormalized());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDisplayName());
        }
        // note and createdAt are always bound as values, unlike the two optional columns above.
        statement.bindString(4, entity.getNote());
        statement.bindLong(5, entity.getCreatedAt());
      }
    };
    this.__deletionAdapterOfExcludedContactEntity = new EntityDeletionOrUpdateAdapter<ExcludedContactEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Deletes by id alone; the passed entity's phone, name and note play no part.
        return "DELETE FROM `excluded_contacts` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ExcludedContactEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
  }

  @Override
  public Flow<List<ExcludedContactEntity>> observeAll() {
    final String _sql = "SELECT * FROM excluded_contacts ORDER BY createdAt DESC, id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Each write to excluded_contacts makes Room re-run this query and emit the list again; ties
    // on createdAt put the larger id first, so the order stays stable.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"excluded_contacts"}, new Callable<List<ExcludedContactEntity>>() {
      @Override
      @NonNull
      public List<ExcludedContactEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<ExcludedContactEntity> _result = new ArrayList<ExcludedContactEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverterExcludedContactEntity(_cursor));
          }
          return _result;
        } finally {
          // Only the cursor closes per run; the query object is reused for the next emission.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is returned only when the callable is finalized.
        _statement.release();
      }
    });
  }

  @Override
  public Object insert(final ExcludedContactEntity contact, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the new row id, which is the SQLite-chosen id when the entity's id was 0.
          final Long _result = __insertionAdapterOfExcludedContactEntity.insertAndReturnId(contact);
          // Reached only if the insert did not throw; otherwise endTransaction rolls back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final ExcludedContactEntity contact, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfExcludedContactEntity.handle(contact);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object findByPhone(final String phone, final Continuation<? super ExcludedContactEntity> $completion) {
    // Both sides are cut to their last ten characters: a passed "+923001234567" and a stored
    // "3001234567" both give "3001234567" and match. A value shorter than ten is kept whole, so it
    // matches only an identical stored value.
    final String _sql = "SELECT * FROM excluded_contacts WHERE substr(phoneNormalized, -10) = substr(?, -10) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // phone is the single bound argument, at position 1.
    _statement.bindString(_argIndex, phone);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ExcludedContactEntity>() {
      @Override
      @Nullable
      public ExcludedContactEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final ExcludedContactEntity _result;
          // moveToFirst is false when nothing matches, giving null; when several rows match, LIMIT
          // 1 without ORDER BY leaves which one is returned unspecified.
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverterExcludedContactEntity(_cursor);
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
  public Object findByName(final String name, final Continuation<? super ExcludedContactEntity> $completion) {
    // COLLATE NOCASE folds only ASCII letters, so "front desk" finds "Front Desk" but non-ASCII
    // letters must match case exactly; spaces are not trimmed, so "Front Desk " does not match.
    final String _sql = "SELECT * FROM excluded_contacts WHERE displayName = ? COLLATE NOCASE LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, name);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ExcludedContactEntity>() {
      @Override
      @Nullable
      public ExcludedContactEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final ExcludedContactEntity _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverterExcludedContactEntity(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Released here because a one-shot query is not reused after this call.
          _statement.release();
        }
      }
    }, $completion);
  }


  // Columns are looked up by name on each call; isNull keeps an absent phone or name as null
  // instead of reading it as a string.
  private static ExcludedContactEntity __entityCursorConverterExcludedContactEntity(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfPhoneNormalized = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNormalized");
    final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
    final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
    final long _tmpId = _cursor.getLong(_cursorIndexOfId);
    final String _tmpPhoneNormalized = _cursor.isNull(_cursorIndexOfPhoneNormalized) ? null : _cursor.getString(_cursorIndexOfPhoneNormalized);
    final String _tmpDisplayName = _cursor.isNull(_cursorIndexOfDisplayName) ? null : _cursor.getString(_cursorIndexOfDisplayName);
    final String _tmpNote = _cursor.getString(_cursorIndexOfNote);
    final long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
    return new ExcludedContactEntity(_tmpId, _tmpPhoneNormalized, _tmpDisplayName, _tmpNote, _tmpCreatedAt);
  }


  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Empty: every column is a long or String, so no type converter is required.
    return Collections.emptyList();
  }
}
