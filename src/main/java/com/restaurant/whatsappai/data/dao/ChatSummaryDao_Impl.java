/*
 * Implements ChatSummaryDao over a RoomDatabase. The constructor prepares an INSERT OR REPLACE
 * adapter and two reusable write statements. get and getDistinctChatIds each bind a one-off query,
 * map the cursor inside a cancellable CoroutinesRoom.execute call and release the query in
 * finally. upsert, deleteAll and renameChatId each wrap their single statement in a begin,
 * mark-successful and end transaction sequence.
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
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.restaurant.whatsappai.data.entity.ChatSummaryEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The per-chat customer memory summary.
 * Hand-written in the form Room 2.6 generates: every write runs in its own transaction, and
 * the Flows re-query when their table changes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatSummaryDao_Impl implements ChatSummaryDao {
  private final RoomDatabase __db;

  // Binds one summary's four fields into the INSERT OR REPLACE below. It is reused by every upsert
  // call.
  private final EntityInsertionAdapter<ChatSummaryEntity> __insertionAdapterOfChatSummaryEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfRenameChatId;

  public ChatSummaryDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatSummaryEntity = new EntityInsertionAdapter<ChatSummaryEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE turns the insert into an upsert: a row that conflicts on a unique key is
        // deleted and this row is inserted in its place, so all four columns take the new values.
        return "INSERT OR REPLACE INTO `chat_summaries` (`chatId`,`summary`,`lastUpdated`,`messageCount`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ChatSummaryEntity entity) {
        // Parameter positions match the column list: chatId 1, summary 2, lastUpdated 3,
        // messageCount 4.
        statement.bindString(1, entity.getChatId());
        statement.bindString(2, entity.getSummary());
        statement.bindLong(3, entity.getLastUpdated());
        statement.bindLong(4, entity.getMessageCount());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM chat_summaries";
        return _query;
      }
    };
    this.__preparedStmtOfRenameChatId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE OR REPLACE chat_summaries SET chatId = ? WHERE chatId = ?";
        return _query;
      }
    };
  }

  @Override
  public Object get(final String chatId, final Continuation<? super ChatSummaryEntity> $completion) {
    final String _sql = "SELECT * FROM chat_summaries WHERE chatId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, chatId);
    // Lets cancellation of the calling coroutine abort the query while it runs.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ChatSummaryEntity>() {
      @Override
      @Nullable
      public ChatSummaryEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final ChatSummaryEntity _result;
          // Only the first row is read. If no row matches, the suspend call returns null.
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverterChatSummaryEntity(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // The one-off query is released together with its cursor.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object upsert(final ChatSummaryEntity summary, final Continuation<? super Unit> $completion) {
    // The block runs in transaction mode. If insert throws, setTransactionSuccessful is skipped
    // and endTransaction rolls back.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Uses insert rather than insertAndReturnId because upsert returns Unit.
          __insertionAdapterOfChatSummaryEntity.insert(summary);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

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
            // Clears every summary in one statement, inside a transaction that rolls back on a
            // throw.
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

  @Override
  public Object getDistinctChatIds(final Continuation<? super List<String>> $completion) {
    // There is no DISTINCT and no ORDER BY: the query returns one id per stored row, in the order
    // SQLite picks.
    final String _sql = "SELECT chatId FROM chat_summaries";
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

  @Override
  public Object renameChatId(final String oldId, final String newId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfRenameChatId.acquire();
        int _argIndex = 1;
        // newId goes to position 1 and oldId to position 2, following the SET-then-WHERE order of
        // the SQL rather than the parameter order.
        _stmt.bindString(_argIndex, newId);
        _argIndex = 2;
        _stmt.bindString(_argIndex, oldId);
        try {
          __db.beginTransaction();
          try {
            // A row conflicting with newId is deleted under OR REPLACE, and that delete commits or
            // rolls back together with the rename.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Returns the shared statement whatever the outcome, so later renames can acquire it.
          __preparedStmtOfRenameChatId.release(_stmt);
        }
      }
    }, $completion);
  }


  // Builds a summary from the cursor's current row, looking up each column by name. messageCount
  // is read with getInt to match the entity's int field.
  private static ChatSummaryEntity __entityCursorConverterChatSummaryEntity(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
    final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
    final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
    final int _cursorIndexOfMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "messageCount");
    final String _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
    final String _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
    final long _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
    final int _tmpMessageCount = _cursor.getInt(_cursorIndexOfMessageCount);
    return new ChatSummaryEntity(_tmpChatId, _tmpSummary, _tmpLastUpdated, _tmpMessageCount);
  }


  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Empty because all four columns map to a String, long or int directly.
    return Collections.emptyList();
  }
}
