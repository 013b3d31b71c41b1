/*
 * Implements ChatMessageDao on top of a RoomDatabase. The constructor builds one insertion adapter
 * and two reusable write statements. Each suspend method hands a Callable to
 * CoroutinesRoom.execute: writes begin, mark and end a transaction around the statement, while
 * reads bind a RoomSQLiteQuery, turn each cursor row into an entity through the shared converter
 * and release the query afterwards. observeRecentGlobal instead keeps its bound query alive and
 * reruns it through CoroutinesRoom.createFlow.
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

import com.restaurant.whatsappai.data.entity.ChatMessageEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Stored chat history, both directions. Recent reads are chronological per chat; the global Flow is newest first.
 * Hand-written in the form Room 2.6 generates: every write runs in its own transaction, and
 * the Flows re-query when their table changes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatMessageDao_Impl implements ChatMessageDao {
  // The database every call queries or writes; the write callables open and close transactions on
  // it directly.
  private final RoomDatabase __db;

  // Binds one entity's eight fields into the INSERT below. It is built once and reused by every
  // insert call.
  private final EntityInsertionAdapter<ChatMessageEntity> __insertionAdapterOfChatMessageEntity;

  // A compiled statement shared across calls. acquire hands it out and release returns it, so each
  // caller binds fresh arguments before executing.
  private final SharedSQLiteStatement __preparedStmtOfRenameChatId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ChatMessageDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatMessageEntity = new EntityInsertionAdapter<ChatMessageEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif turns an id of 0 into NULL, so a new entity with id 0 gets a rowid chosen by
        // SQLite. Any other id is inserted as given, and under OR ABORT a conflict throws instead
        // of overwriting.
        return "INSERT OR ABORT INTO `chat_messages` (`id`,`chatId`,`senderPhone`,`message`,`direction`,`messageType`,`modeAtWrite`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ChatMessageEntity entity) {
        // Parameter positions follow the column list above, from 1 for id to 8 for timestamp.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getChatId());
        statement.bindString(3, entity.getSenderPhone());
        statement.bindString(4, entity.getMessage());
        statement.bindString(5, entity.getDirection());
        statement.bindString(6, entity.getMessageType());
        statement.bindString(7, entity.getModeAtWrite());
        statement.bindLong(8, entity.getTimestamp());
      }
    };
    this.__preparedStmtOfRenameChatId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE chat_messages SET chatId = ? WHERE chatId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM chat_messages";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final ChatMessageEntity message, final Continuation<? super Long> $completion) {
    // The true flag asks Room to run the block in transaction mode. If insertAndReturnId throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the row back.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // This is the new row id; for an entity whose id was 0 it is the rowid SQLite assigned.
          final Long _result = __insertionAdapterOfChatMessageEntity.insertAndReturnId(message);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getRecent(final String chatId, final int limit, final Continuation<? super List<ChatMessageEntity>> $completion) {
    final String _sql = "SELECT * FROM (SELECT * FROM chat_messages WHERE chatId = ? ORDER BY timestamp DESC, id DESC LIMIT ?) ORDER BY timestamp ASC, id ASC";
    // There are two placeholders: chatId feeds the WHERE and limit feeds the inner LIMIT. In
    // SQLite a limit of 0 gives an empty list, and a negative limit means no bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, chatId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    // Lets cancellation of the calling coroutine abort the query while it runs.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ChatMessageEntity>>() {
      @Override
      @NonNull
      public List<ChatMessageEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getCount pre-sizes the list to the number of rows returned.
          final List<ChatMessageEntity> _result = new ArrayList<ChatMessageEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverterChatMessageEntity(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          // The query is released here because this callable runs it only once.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<ChatMessageEntity>> observeRecentGlobal(final int limit) {
    final String _sql = "SELECT * FROM chat_messages ORDER BY timestamp DESC, id DESC LIMIT ?";
    // Unlike in getRecent, this statement stays bound for the whole life of the Flow, because
    // every rerun of call needs the same limit.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    // Naming chat_messages makes any insert, rename or delete on that table trigger a fresh query.
    // Each rerun emits a new list, newest first.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"chat_messages"}, new Callable<List<ChatMessageEntity>>() {
      @Override
      @NonNull
      public List<ChatMessageEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<ChatMessageEntity> _result = new ArrayList<ChatMessageEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverterChatMessageEntity(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Release waits until the callable is finalized, because the Flow may rerun it after any
        // single emission.
        _statement.release();
      }
    });
  }

  @Override
  public Object getDistinctChatIds(final Continuation<? super List<String>> $completion) {
    final String _sql = "SELECT DISTINCT chatId FROM chat_messages";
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
            // Column 0 is the only selected column, chatId. DISTINCT collapses repeats, and with
            // no ORDER BY SQLite chooses the order.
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
        // newId binds to position 1 and oldId to position 2 because the SQL has SET before WHERE,
        // the reverse of the parameter order. Swapping them would move the wrong chat.
        int _argIndex = 1;
        _stmt.bindString(_argIndex, newId);
        _argIndex = 2;
        _stmt.bindString(_argIndex, oldId);
        try {
          __db.beginTransaction();
          try {
            // Only rows whose chatId equals oldId change; if none match, the table is left as it
            // was.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Returns the statement to the shared slot whatever the outcome, so the next call can
          // acquire it.
          __preparedStmtOfRenameChatId.release(_stmt);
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
            // Removes every message in one statement. A throw here skips setTransactionSuccessful,
            // so the delete rolls back.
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


  // Maps the cursor's current row to an entity. Column indexes are looked up by name on every
  // call, and getColumnIndexOrThrow throws if the result set lacks one, so both SELECT * reads
  // need the full column set.
  private static ChatMessageEntity __entityCursorConverterChatMessageEntity(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
    final int _cursorIndexOfSenderPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "senderPhone");
    final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
    final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
    final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
    final int _cursorIndexOfModeAtWrite = CursorUtil.getColumnIndexOrThrow(_cursor, "modeAtWrite");
    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
    final long _tmpId = _cursor.getLong(_cursorIndexOfId);
    final String _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
    final String _tmpSenderPhone = _cursor.getString(_cursorIndexOfSenderPhone);
    final String _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
    final String _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
    final String _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
    final String _tmpModeAtWrite = _cursor.getString(_cursorIndexOfModeAtWrite);
    final long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
    return new ChatMessageEntity(_tmpId, _tmpChatId, _tmpSenderPhone, _tmpMessage, _tmpDirection, _tmpMessageType, _tmpModeAtWrite, _tmpTimestamp);
  }


  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Empty because every column maps to a long or a String without any type converter.
    return Collections.emptyList();
  }
}
