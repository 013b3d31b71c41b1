/*
 * Runs the pending_replies queries declared by PendingReplyDao against one RoomDatabase. Each
 * method binds its arguments into a Callable and suspends through CoroutinesRoom.execute. Reads
 * use a pooled RoomSQLiteQuery and a cursor, and writes reuse an adapter or SharedSQLiteStatement
 * built once in the constructor and commit in their own transaction. After insert, rows change
 * only through incrementAttempts and renameChatId and leave only through delete or deleteAll. The
 * database handle and the cached statements are the only state shared between calls.
 */
package com.restaurant.whatsappai.data.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.restaurant.whatsappai.data.entity.PendingReplyEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * WhatsApp replies that could not be sent yet, retried oldest first.
 * Hand-written in the form Room 2.6 generates: every write runs in its own transaction, and
 * the Flows re-query when their table changes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PendingReplyDao_Impl implements PendingReplyDao {
  // Shared by every query and adapter; transactions begin and end on it.
  private final RoomDatabase __db;

  // Binds all eight reply columns; used only by insert.
  private final EntityInsertionAdapter<PendingReplyEntity> __insertionAdapterOfPendingReplyEntity;

  // Reused across calls: acquire lends the statement and release returns it, so each write pairs
  // them in a finally block.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfIncrementAttempts;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfRenameChatId;

  // Builds the adapter and each shared statement once; each holds only its SQL text until its
  // first acquire.
  public PendingReplyDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPendingReplyEntity = new EntityInsertionAdapter<PendingReplyEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // An id of 0 binds as NULL through nullif, so new replies built with id 0 let SQLite
        // assign the key. OR ABORT makes a constraint clash throw, and the insert then rolls back.
        return "INSERT OR ABORT INTO `pending_replies` (`id`,`chatId`,`chatName`,`reply`,`packageName`,`createdAt`,`attempts`,`lastError`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PendingReplyEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getChatId());
        statement.bindString(3, entity.getChatName());
        statement.bindString(4, entity.getReply());
        statement.bindString(5, entity.getPackageName());
        statement.bindLong(6, entity.getCreatedAt());
        statement.bindLong(7, entity.getAttempts());
        // lastError is the one field bound with a null check; the other seven are bound directly.
        if (entity.getLastError() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getLastError());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM pending_replies WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfIncrementAttempts = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // error binds to position 1 and id to position 2, following placeholder order; attempts +
        // 1 is computed by SQLite from the stored value.
        final String _query = "UPDATE pending_replies SET attempts = attempts + 1, lastError = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM pending_replies";
        return _query;
      }
    };
    // newId fills the SET placeholder at position 1 and oldId the WHERE placeholder at position 2.
    this.__preparedStmtOfRenameChatId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE pending_replies SET chatId = ? WHERE chatId = ?";
        return _query;
      }
    };
  }

  // Returns the rowid of the new row; the transaction commits only if the insert does not throw.
  @Override
  public Object insert(final PendingReplyEntity reply, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfPendingReplyEntity.insertAndReturnId(reply);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Counts every row, with no status filter. COUNT(*) always returns one row, so the zero branch
  // guards only an empty cursor.
  @Override
  public Object countPending(final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM pending_replies";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns the oldest replies first by createdAt, with id breaking ties. Example: limit 2 over
  // rows created at 30, 10 and 20 returns the rows at 10 and 20. Limit 0 returns an empty list,
  // and SQLite treats a negative LIMIT as no limit.
  @Override
  public Object getPending(final int limit, final Continuation<? super List<PendingReplyEntity>> $completion) {
    final String _sql = "SELECT * FROM pending_replies ORDER BY createdAt ASC, id ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false: a read, with a cancellation signal that execute cancels when the calling coroutine is
    // cancelled.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PendingReplyEntity>>() {
      @Override
      @NonNull
      public List<PendingReplyEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Presized from the cursor's row count; each row is mapped at the cursor's current
          // position.
          final List<PendingReplyEntity> _result = new ArrayList<PendingReplyEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverterPendingReplyEntity(_cursor));
          }
          return _result;
        } finally {
          // The cursor closes before the pooled query is released, on success and on failure
          // alike.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns all queued replies for one chat in the same oldest-first order as getPending, or an
  // empty list.
  @Override
  public Object getPendingForChat(final String chatId, final Continuation<? super List<PendingReplyEntity>> $completion) {
    final String _sql = "SELECT * FROM pending_replies WHERE chatId = ? ORDER BY createdAt ASC, id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, chatId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PendingReplyEntity>>() {
      @Override
      @NonNull
      public List<PendingReplyEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<PendingReplyEntity> _result = new ArrayList<PendingReplyEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverterPendingReplyEntity(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Deleting an id with no row changes nothing and raises no error.
  @Override
  public Object delete(final long id, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, $completion);
  }

  // Example: a row at attempts 2 with lastError 'timeout' becomes attempts 3 and takes the new
  // error text, or NULL when error is null.
  @Override
  public Object incrementAttempts(final long id, final String error, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfIncrementAttempts.acquire();
        int _argIndex = 1;
        // A null error must go through bindNull; because the statement is shared, each call
        // rebinds both positions.
        if (error == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, error);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            // If the update throws, setTransactionSuccessful is skipped and endTransaction rolls
            // the update back.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfIncrementAttempts.release(_stmt);
        }
      }
    }, $completion);
  }

  // Removes every queued reply in one statement and one transaction.
  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  // Lists each chat with at least one queued reply; with no ORDER BY, the order is not fixed.
  @Override
  public Object getDistinctChatIds(final Continuation<? super List<String>> $completion) {
    final String _sql = "SELECT DISTINCT chatId FROM pending_replies";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      @NonNull
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(_cursor.getString(0));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Renaming onto a chat that already has replies merges them, and getPendingForChat then
  // interleaves both sets by createdAt and id.
  @Override
  public Object renameChatId(final String oldId, final String newId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfRenameChatId.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, newId);
        _argIndex = 2;
        _stmt.bindString(_argIndex, oldId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfRenameChatId.release(_stmt);
        }
      }
    }, $completion);
  }


  // Reads the cursor's current row. Columns are looked up by name, so SELECT * column order does
  // not matter, and a missing column throws rather than shifting fields.
  private static PendingReplyEntity __entityCursorConverterPendingReplyEntity(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
    final int _cursorIndexOfChatName = CursorUtil.getColumnIndexOrThrow(_cursor, "chatName");
    final int _cursorIndexOfReply = CursorUtil.getColumnIndexOrThrow(_cursor, "reply");
    final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
    final int _cursorIndexOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
    final int _cursorIndexOfLastError = CursorUtil.getColumnIndexOrThrow(_cursor, "lastError");
    final long _tmpId = _cursor.getLong(_cursorIndexOfId);
    final String _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
    final String _tmpChatName = _cursor.getString(_cursorIndexOfChatName);
    final String _tmpReply = _cursor.getString(_cursorIndexOfReply);
    final String _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
    final long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
    final int _tmpAttempts = _cursor.getInt(_cursorIndexOfAttempts);
    // lastError is the only column checked with isNull before it is read.
    final String _tmpLastError = _cursor.isNull(_cursorIndexOfLastError) ? null : _cursor.getString(_cursorIndexOfLastError);
    return new PendingReplyEntity(_tmpId, _tmpChatId, _tmpChatName, _tmpReply, _tmpPackageName, _tmpCreatedAt, _tmpAttempts, _tmpLastError);
  }


  // Empty because every column is read as a Long, Int or String, so no type converter is needed.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
