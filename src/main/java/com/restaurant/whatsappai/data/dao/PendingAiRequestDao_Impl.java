/*
 * Runs the pending_ai_requests queries declared by PendingAiRequestDao against one RoomDatabase.
 * Each method binds its arguments, hands a Callable to CoroutinesRoom.execute, and suspends the
 * caller until that work finishes. Reads take a pooled RoomSQLiteQuery, walk a cursor and map its
 * rows. Writes reuse a SharedSQLiteStatement or entity adapter built once in the constructor, and
 * each runs inside a transaction that commits only if the statement returns without throwing. The
 * database handle and these cached statements are the only state shared between calls, and each
 * acquire is paired with a release in a finally block.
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
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.restaurant.whatsappai.data.entity.PendingAiRequestEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The offline AI queue: merged messages waiting for a reply, drained oldest first per chat.
 * Hand-written in the form Room 2.6 generates: every write runs in its own transaction, and
 * the Flows re-query when their table changes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PendingAiRequestDao_Impl implements PendingAiRequestDao {
  // Shared by every query and adapter below; all transactions begin and end on it.
  private final RoomDatabase __db;

  // Each SharedSQLiteStatement field holds one write, reused across calls; acquire lends it out
  // and release returns it, so every use pairs the two in a finally block.
  private final SharedSQLiteStatement __preparedStmtOfMarkOldestPendingFailed;

  // Binds all eight columns of an entity; used only by insert.
  private final EntityInsertionAdapter<PendingAiRequestEntity> __insertionAdapterOfPendingAiRequestEntity;

  private final SharedSQLiteStatement __preparedStmtOfReopenRecentMediaFailures;

  private final SharedSQLiteStatement __preparedStmtOfPurgeCompleted;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

  // Overwrites a whole row matched by its id; used only by update.
  private final EntityDeletionOrUpdateAdapter<PendingAiRequestEntity> __updateAdapterOfPendingAiRequestEntity;

  private final SharedSQLiteStatement __preparedStmtOfFailAllPending;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  private final SharedSQLiteStatement __preparedStmtOfRenameChatId;

  // Builds every adapter and shared statement once; each holds only its SQL text until its first
  // acquire.
  public PendingAiRequestDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The subquery picks a single id, so at most one row changes per call.
    this.__preparedStmtOfMarkOldestPendingFailed = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE pending_ai_requests SET status = 'failed', error = 'queue_full' WHERE id = (SELECT id FROM pending_ai_requests WHERE chatId = ? AND status = 'pending' ORDER BY createdAt ASC, id ASC LIMIT 1)";
        return _query;
      }
    };
    this.__insertionAdapterOfPendingAiRequestEntity = new EntityInsertionAdapter<PendingAiRequestEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif turns an id of 0 into NULL, so a new entity built with id 0 lets SQLite assign
        // the key instead of storing 0. OR ABORT makes a constraint clash throw, which leaves the
        // surrounding transaction unmarked, so it rolls back.
        return "INSERT OR ABORT INTO `pending_ai_requests` (`id`,`chatId`,`mergedText`,`requestPayloadJson`,`status`,`retryCount`,`error`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PendingAiRequestEntity entity) {
        // Positions follow the column list above, from 1 for id through 8 for createdAt.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getChatId());
        statement.bindString(3, entity.getMergedText());
        statement.bindString(4, entity.getRequestPayloadJson());
        statement.bindString(5, entity.getStatus());
        statement.bindLong(6, entity.getRetryCount());
        // error is the one column bound with a null check; the others are bound directly.
        if (entity.getError() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getError());
        }
        statement.bindLong(8, entity.getCreatedAt());
      }
    };
    // No chat filter: any chat's 'failed_notified' rows created at or after since go back to
    // pending and keep their error text.
    this.__preparedStmtOfReopenRecentMediaFailures = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE pending_ai_requests SET status = 'pending' WHERE status = 'failed' AND error = 'failed_notified' AND createdAt >= ?";
        return _query;
      }
    };
    // Strict less-than: a completed row whose createdAt equals olderThan survives, and failed or
    // pending rows are never purged here.
    this.__preparedStmtOfPurgeCompleted = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM pending_ai_requests WHERE status = 'completed' AND createdAt < ?";
        return _query;
      }
    };
    // Placeholders run status then id, which matches the bind order in updateStatus; error is left
    // untouched.
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE pending_ai_requests SET status = ? WHERE id = ?";
        return _query;
      }
    };
    this.__updateAdapterOfPendingAiRequestEntity = new EntityDeletionOrUpdateAdapter<PendingAiRequestEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The key appears twice, bound into SET and into WHERE from the same getId, so the row
        // keeps its id. An id with no row changes nothing and raises no error.
        return "UPDATE OR ABORT `pending_ai_requests` SET `id` = ?,`chatId` = ?,`mergedText` = ?,`requestPayloadJson` = ?,`status` = ?,`retryCount` = ?,`error` = ?,`createdAt` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PendingAiRequestEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getChatId());
        statement.bindString(3, entity.getMergedText());
        statement.bindString(4, entity.getRequestPayloadJson());
        statement.bindString(5, entity.getStatus());
        statement.bindLong(6, entity.getRetryCount());
        if (entity.getError() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getError());
        }
        statement.bindLong(8, entity.getCreatedAt());
        statement.bindLong(9, entity.getId());
      }
    };
    // Acts on all chats at once, marking each pending row failed with error 'stopped'; rows
    // already failed or completed keep their error.
    this.__preparedStmtOfFailAllPending = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE pending_ai_requests SET status = 'failed', error = 'stopped' WHERE status = 'pending'";
        return _query;
      }
    };
    // Deletes rows of every status, not just finished ones.
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM pending_ai_requests";
        return _query;
      }
    };
    // The SET placeholder comes first, so newId binds at position 1 and oldId at 2. If newId
    // already has rows, both sets end up under one chat.
    this.__preparedStmtOfRenameChatId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE pending_ai_requests SET chatId = ? WHERE chatId = ?";
        return _query;
      }
    };
  }

  // COUNT(*) always yields one row, so the zero branch guards only an empty cursor.
  @Override
  public Object countPendingForChat(final String chatId, final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM pending_ai_requests WHERE chatId = ? AND status = 'pending'";
    // acquire takes a pooled query sized for one argument; it returns to the pool in the finally
    // block, after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, chatId);
    // Handed to execute, which cancels it when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false: a read, so it runs on Room's query executor rather than its transaction executor.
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
          // Closing the cursor before releasing the query hands the pooled object back only after
          // all rows are read, on success and on failure alike.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Changes nothing when the chat has no pending row, because the subquery yields NULL and id =
  // NULL matches no row. Example: pending rows (id 7, createdAt 90), (id 3, createdAt 100) and (id
  // 5, createdAt 100) fail id 7; without id 7, the tie at 100 goes to id 3.
  @Override
  public Object markOldestPendingFailed(final String chatId, final Continuation<? super Unit> $completion) {
    // true: Room runs the write on its transaction executor, and the body still opens its own
    // transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkOldestPendingFailed.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, chatId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            // Marking success before endTransaction is what makes endTransaction commit; if
            // executeUpdateDelete throws, this line is skipped and the update rolls back.
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfMarkOldestPendingFailed.release(_stmt);
        }
      }
    }, $completion);
  }

  // Returns the rowid of the new row from insertAndReturnId; the transaction commits only after
  // the insert succeeds.
  @Override
  public Object insert(final PendingAiRequestEntity request, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfPendingAiRequestEntity.insertAndReturnId(request);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Example: since = 1000 reopens a 'failed_notified' row created at 1000 or 1500 but not one
  // created at 999.
  @Override
  public Object reopenRecentMediaFailures(final long since, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfReopenRecentMediaFailures.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, since);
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
          __preparedStmtOfReopenRecentMediaFailures.release(_stmt);
        }
      }
    }, $completion);
  }

  // Groups pending rows by chat and orders the groups by their earliest createdAt. Chats with
  // equal minimums come back in no fixed order, and with no pending rows the list is empty.
  @Override
  public Object getDistinctPendingChatIds(final Continuation<? super List<String>> $completion) {
    final String _sql = "SELECT chatId FROM pending_ai_requests WHERE status = 'pending' GROUP BY chatId ORDER BY MIN(createdAt) ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      @NonNull
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Sized from the cursor's row count so the list does not regrow while rows are copied.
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

  // Uses the same ordering as markOldestPendingFailed, so the row returned here is the one that
  // call would fail; returns null when the chat has nothing pending.
  @Override
  public Object getNextPendingForChat(final String chatId, final Continuation<? super PendingAiRequestEntity> $completion) {
    final String _sql = "SELECT * FROM pending_ai_requests WHERE chatId = ? AND status = 'pending' ORDER BY createdAt ASC, id ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, chatId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PendingAiRequestEntity>() {
      @Override
      @Nullable
      public PendingAiRequestEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final PendingAiRequestEntity _result;
          if (_cursor.moveToFirst()) {
            // Only the first row is mapped, and LIMIT 1 means there is no other.
            _result = __entityCursorConverterPendingAiRequestEntity(_cursor);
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

  // Example: olderThan = 500 deletes completed rows created at 499 or earlier and keeps those
  // created at 500.
  @Override
  public Object purgeCompleted(final long olderThan, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfPurgeCompleted.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, olderThan);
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
          __preparedStmtOfPurgeCompleted.release(_stmt);
        }
      }
    }, $completion);
  }

  // Accepts any status string; an id with no row changes nothing and raises no error.
  @Override
  public Object updateStatus(final long id, final String status, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, status);
        _argIndex = 2;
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
          __preparedStmtOfUpdateStatus.release(_stmt);
        }
      }
    }, $completion);
  }

  // Writes every column from the entity, so a stale copy overwrites any fields changed since it
  // was read.
  @Override
  public Object update(final PendingAiRequestEntity request, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfPendingAiRequestEntity.handle(request);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Runs as one statement in one transaction, so the pending rows of all chats flip together or
  // not at all.
  @Override
  public Object failAllPending(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfFailAllPending.acquire();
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
          __preparedStmtOfFailAllPending.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object clearAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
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
          __preparedStmtOfClearAll.release(_stmt);
        }
      }
    }, $completion);
  }

  // Lists every chat that has a row in any status; the query has no ORDER BY, so the order is not
  // fixed.
  @Override
  public Object getDistinctChatIds(final Continuation<? super List<String>> $completion) {
    final String _sql = "SELECT DISTINCT chatId FROM pending_ai_requests";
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

  // Renaming a chat to its own id leaves rows unchanged; renaming onto an existing chat merges the
  // queues, and per-chat reads then interleave them by createdAt and id.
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


  // Maps the cursor's current row without moving the cursor. Columns are found by name, so SELECT
  // * column order does not matter, and a missing column throws instead of reading the wrong
  // field.
  private static PendingAiRequestEntity __entityCursorConverterPendingAiRequestEntity(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
    final int _cursorIndexOfMergedText = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedText");
    final int _cursorIndexOfRequestPayloadJson = CursorUtil.getColumnIndexOrThrow(_cursor, "requestPayloadJson");
    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
    final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
    final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
    final long _tmpId = _cursor.getLong(_cursorIndexOfId);
    final String _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
    final String _tmpMergedText = _cursor.getString(_cursorIndexOfMergedText);
    final String _tmpRequestPayloadJson = _cursor.getString(_cursorIndexOfRequestPayloadJson);
    final String _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
    final int _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
    // error is the only field checked with isNull before it is read.
    final String _tmpError = _cursor.isNull(_cursorIndexOfError) ? null : _cursor.getString(_cursorIndexOfError);
    final long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
    return new PendingAiRequestEntity(_tmpId, _tmpChatId, _tmpMergedText, _tmpRequestPayloadJson, _tmpStatus, _tmpRetryCount, _tmpError, _tmpCreatedAt);
  }


  // Empty because every column is read as a Long, Int or String, so no type converter is needed.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
