/*
 * Implements ConversationStateDao over a RoomDatabase. The constructor prepares an INSERT OR
 * REPLACE adapter plus three reusable statements for deleting one chat, deleting all chats and
 * renaming. Reads bind a one-off query inside a cancellable CoroutinesRoom.execute call, map rows
 * with the shared converter and release the query in finally. Each write wraps one statement in
 * its own transaction, so a throw rolls it back. Three id columns travel as nullable Longs, bound
 * and read with explicit NULL handling.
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

import com.restaurant.whatsappai.data.entity.ConversationStateEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The order conversation state, one row per chat.
 * Hand-written in the form Room 2.6 generates: every write runs in its own transaction, and
 * the Flows re-query when their table changes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ConversationStateDao_Impl implements ConversationStateDao {
  private final RoomDatabase __db;

  // Binds one state's nine fields into the INSERT OR REPLACE below. It is reused by every upsert
  // call.
  private final EntityInsertionAdapter<ConversationStateEntity> __insertionAdapterOfConversationStateEntity;

  // Shared statement that deletes a single chat's row by chatId.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfRenameChatId;

  public ConversationStateDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConversationStateEntity = new EntityInsertionAdapter<ConversationStateEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE makes saving a chat's state an upsert: a row conflicting on a unique key is
        // removed and all nine columns are written afresh.
        return "INSERT OR REPLACE INTO `conversation_state` (`chatId`,`currentStep`,`pendingItemsJson`,`customerName`,`matchedAreaId`,`deliveryAddress`,`pendingOrderId`,`lastConfirmedOrderId`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ConversationStateEntity entity) {
        statement.bindString(1, entity.getChatId());
        statement.bindString(2, entity.getCurrentStep());
        statement.bindString(3, entity.getPendingItemsJson());
        statement.bindString(4, entity.getCustomerName());
        // matchedAreaId, pendingOrderId and lastConfirmedOrderId are nullable. A null binds SQL
        // NULL and any value binds as a long, and the converter below turns NULL back into null.
        if (entity.getMatchedAreaId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getMatchedAreaId());
        }
        statement.bindString(6, entity.getDeliveryAddress());
        if (entity.getPendingOrderId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getPendingOrderId());
        }
        if (entity.getLastConfirmedOrderId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getLastConfirmedOrderId());
        }
        // updatedAt is the final parameter, at position 9, and is always bound as a long.
        statement.bindLong(9, entity.getUpdatedAt());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM conversation_state WHERE chatId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM conversation_state";
        return _query;
      }
    };
    this.__preparedStmtOfRenameChatId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE OR REPLACE conversation_state SET chatId = ? WHERE chatId = ?";
        return _query;
      }
    };
  }

  @Override
  public Object get(final String chatId, final Continuation<? super ConversationStateEntity> $completion) {
    final String _sql = "SELECT * FROM conversation_state WHERE chatId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, chatId);
    // Lets cancellation of the calling coroutine abort the query while it runs.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ConversationStateEntity>() {
      @Override
      @Nullable
      public ConversationStateEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final ConversationStateEntity _result;
          // Only the first row is read. A chat with no stored state yields null.
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverterConversationStateEntity(_cursor);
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
  public Object upsert(final ConversationStateEntity state, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole row is replaced through the adapter. If it throws, the transaction ends
          // without being marked successful and rolls back.
          __insertionAdapterOfConversationStateEntity.insert(state);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final String chatId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        // The chat id fills the only placeholder. If no row has that id, nothing is deleted and no
        // error is raised.
        _stmt.bindString(_argIndex, chatId);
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
            // Clears every chat's state in one statement, inside a transaction that rolls back on
            // a throw.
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
    // Returns one chatId per stored row, with no ordering clause.
    final String _sql = "SELECT chatId FROM conversation_state";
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
            // Under OR REPLACE, a row conflicting with newId is deleted as part of the same
            // transaction as the rename.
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


  // Builds a state from the cursor's current row, looking up all nine columns by name.
  // getColumnIndexOrThrow throws if the SELECT * result lacks one.
  private static ConversationStateEntity __entityCursorConverterConversationStateEntity(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
    final int _cursorIndexOfCurrentStep = CursorUtil.getColumnIndexOrThrow(_cursor, "currentStep");
    final int _cursorIndexOfPendingItemsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingItemsJson");
    final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(_cursor, "customerName");
    final int _cursorIndexOfMatchedAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "matchedAreaId");
    final int _cursorIndexOfDeliveryAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryAddress");
    final int _cursorIndexOfPendingOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingOrderId");
    final int _cursorIndexOfLastConfirmedOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastConfirmedOrderId");
    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
    final String _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
    final String _tmpCurrentStep = _cursor.getString(_cursorIndexOfCurrentStep);
    final String _tmpPendingItemsJson = _cursor.getString(_cursorIndexOfPendingItemsJson);
    final String _tmpCustomerName = _cursor.getString(_cursorIndexOfCustomerName);
    // isNull is checked first because getLong on a NULL column yields 0, which would be read back
    // as a real id of 0.
    final Long _tmpMatchedAreaId = _cursor.isNull(_cursorIndexOfMatchedAreaId) ? null : _cursor.getLong(_cursorIndexOfMatchedAreaId);
    final String _tmpDeliveryAddress = _cursor.getString(_cursorIndexOfDeliveryAddress);
    final Long _tmpPendingOrderId = _cursor.isNull(_cursorIndexOfPendingOrderId) ? null : _cursor.getLong(_cursorIndexOfPendingOrderId);
    final Long _tmpLastConfirmedOrderId = _cursor.isNull(_cursorIndexOfLastConfirmedOrderId) ? null : _cursor.getLong(_cursorIndexOfLastConfirmedOrderId);
    final long _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
    return new ConversationStateEntity(_tmpChatId, _tmpCurrentStep, _tmpPendingItemsJson, _tmpCustomerName, _tmpMatchedAreaId, _tmpDeliveryAddress, _tmpPendingOrderId, _tmpLastConfirmedOrderId, _tmpUpdatedAt);
  }


  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Empty because every column maps to a String or a long, nullable or not, without a type
    // converter.
    return Collections.emptyList();
  }
}
