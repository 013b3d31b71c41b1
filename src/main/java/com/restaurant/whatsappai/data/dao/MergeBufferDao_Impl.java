/*
 * Runs the message_merge_buffer queries against SQLite through Room's coroutine helpers. Each read
 * binds its arguments to a pooled RoomSQLiteQuery, runs with a cancellation signal, maps the
 * cursor rows and releases the query in a finally block. Each write runs inside its own
 * transaction. The insert goes through an insertion adapter, while the three delete and update
 * statements are compiled once per DAO and shared across calls through acquire and release.
 * Buffered rows become entities through one static converter that looks columns up by name.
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

import com.restaurant.whatsappai.data.entity.MessageMergeBufferEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Buffered customer messages per chat, merged into one text when the debounce timer fires.
 * Hand-written in the form Room 2.6 generates: every write runs in its own transaction, and
 * the Flows re-query when their table changes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MergeBufferDao_Impl implements MergeBufferDao {
  // Database that every query, shared statement and transaction in this class runs against.
  private final RoomDatabase __db;

  // Compiled once and reused. Each caller gets the statement from acquire and must hand it back
  // with release, which every writer here does in an outer finally so the statement returns even
  // when the transaction throws.
  private final SharedSQLiteStatement __preparedStmtOfClearAllPending;

  // Builds and binds the INSERT for one entity; insertAndReturnId yields the new row's id.
  private final EntityInsertionAdapter<MessageMergeBufferEntity> __insertionAdapterOfMessageMergeBufferEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteUpTo;

  private final SharedSQLiteStatement __preparedStmtOfRenameChatId;

  public MergeBufferDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfClearAllPending = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM message_merge_buffer";
        return _query;
      }
    };
    this.__insertionAdapterOfMessageMergeBufferEntity = new EntityInsertionAdapter<MessageMergeBufferEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif turns a bound id of 0 into NULL, so an entity built with id 0 gets an id chosen
        // by the database, while a nonzero id is written as given. OR ABORT makes a constraint
        // clash throw, and the enclosing transaction then rolls back because it is never marked
        // successful.
        return "INSERT OR ABORT INTO `message_merge_buffer` (`id`,`chatId`,`messageText`,`receivedAt`,`batchId`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MessageMergeBufferEntity entity) {
        // Bind positions follow the column list in the query: id, chatId, messageText, receivedAt,
        // batchId.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getChatId());
        statement.bindString(3, entity.getMessageText());
        statement.bindLong(4, entity.getReceivedAt());
        // batchId is the only nullable column, so a null needs an explicit NULL bind.
        if (entity.getBatchId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getBatchId());
        }
      }
    };
    this.__preparedStmtOfDeleteUpTo = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM message_merge_buffer WHERE chatId = ? AND id <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfRenameChatId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE message_merge_buffer SET chatId = ? WHERE chatId = ?";
        return _query;
      }
    };
  }

  // Runs as a plain read outside a transaction; cancelling the calling coroutine cancels the query
  // through the signal.
  @Override
  public Object countPending(final String chatId, final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM message_merge_buffer WHERE chatId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, chatId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) yields exactly one row, so the 0 branch only guards an empty cursor; a chat
          // with no buffered rows already counts 0.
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

  @Override
  public Object getChatIdsWithPending(final Continuation<? super List<String>> $completion) {
    // DISTINCT gives each chat id once, however many rows it has. With no ORDER BY, the list order
    // is whatever SQLite returns, and an empty buffer yields an empty list.
    final String _sql = "SELECT DISTINCT chatId FROM message_merge_buffer";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      @NonNull
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getCount only presizes the list; the loop fills it.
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

  // Empties the buffer for every chat in one statement, inside its own transaction.
  @Override
  public Object clearAllPending(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllPending.acquire();
        try {
          // The delete commits only if setTransactionSuccessful is reached. An exception from the
          // delete skips it, and endTransaction then rolls back.
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearAllPending.release(_stmt);
        }
      }
    }, $completion);
  }

  // The insert runs in a transaction, so it either lands whole or not at all. It returns the id
  // from insertAndReturnId.
  @Override
  public Object insert(final MessageMergeBufferEntity entry, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfMessageMergeBufferEntity.insertAndReturnId(entry);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getPending(final String chatId, final Continuation<? super List<MessageMergeBufferEntity>> $completion) {
    // Oldest receivedAt first, with id breaking ties between messages that share a timestamp. Two
    // rows at receivedAt 100 with ids 7 and 5 come out as 5, then 7.
    final String _sql = "SELECT * FROM message_merge_buffer WHERE chatId = ? ORDER BY receivedAt ASC, id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, chatId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MessageMergeBufferEntity>>() {
      @Override
      @NonNull
      public List<MessageMergeBufferEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<MessageMergeBufferEntity> _result = new ArrayList<MessageMergeBufferEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverterMessageMergeBufferEntity(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Removes only rows of this chat whose id is at most maxId. For maxId 12, rows 10 and 12 go and
  // row 13 stays, so a message inserted after getPending read the buffer survives.
  @Override
  public Object deleteUpTo(final String chatId, final long maxId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Arguments are bound in placeholder order, chatId then maxId, before the transaction
        // starts. The statement is released in the outer finally either way.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUpTo.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, chatId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, maxId);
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
          __preparedStmtOfDeleteUpTo.release(_stmt);
        }
      }
    }, $completion);
  }

  // Moves every buffered row of oldId to newId; if oldId has no rows, nothing changes. If newId
  // already has rows, both sets end up under newId, and getPending then interleaves them by
  // receivedAt.
  @Override
  public Object renameChatId(final String oldId, final String newId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfRenameChatId.acquire();
        int _argIndex = 1;
        // newId binds first because its SET placeholder comes before the WHERE placeholder for
        // oldId. Swapping the two binds would move newId's rows to oldId instead.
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


  // Column indexes are looked up by name on each call, so the column order of SELECT * does not
  // matter, and a missing column throws. batchId is checked with isNull first so a NULL column
  // maps to null.
  private static MessageMergeBufferEntity __entityCursorConverterMessageMergeBufferEntity(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
    final int _cursorIndexOfMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "messageText");
    final int _cursorIndexOfReceivedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedAt");
    final int _cursorIndexOfBatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "batchId");
    final long _tmpId = _cursor.getLong(_cursorIndexOfId);
    final String _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
    final String _tmpMessageText = _cursor.getString(_cursorIndexOfMessageText);
    final long _tmpReceivedAt = _cursor.getLong(_cursorIndexOfReceivedAt);
    final String _tmpBatchId = _cursor.isNull(_cursorIndexOfBatchId) ? null : _cursor.getString(_cursorIndexOfBatchId);
    return new MessageMergeBufferEntity(_tmpId, _tmpChatId, _tmpMessageText, _tmpReceivedAt, _tmpBatchId);
  }


  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because every column maps directly to a long or a String.
    return Collections.emptyList();
  }
}
