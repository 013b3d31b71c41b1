/*
 * Implements the away-log DAO over SQLite through Room. One insertion adapter writes a row for
 * each sent away message, and a MAX query returns a chat's latest send time. Both methods are
 * suspend functions in Java form: they take a Continuation and run their work through
 * CoroutinesRoom.execute.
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
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.restaurant.whatsappai.data.entity.AwaySentLogEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * When an away message was sent to a chat, so one is not repeated within the cooldown.
 * Hand-written in the form Room 2.6 generates: every write runs in its own transaction, and
 * the Flows re-query when their table changes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AwaySentLogDao_Impl implements AwaySentLogDao {
  private final RoomDatabase __db;

  // Created once per DAO and reused, so its INSERT statement is compiled once.
  private final EntityInsertionAdapter<AwaySentLogEntity> __insertionAdapterOfAwaySentLogEntity;

  public AwaySentLogDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAwaySentLogEntity = new EntityInsertionAdapter<AwaySentLogEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns the next rowid; a non-zero id
        // is inserted as given, and OR ABORT makes a duplicate id fail the insert.
        return "INSERT OR ABORT INTO `away_sent_log` (`id`,`chatId`,`sentAt`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AwaySentLogEntity entity) {
        // Placeholders bind by position in the column order above: id, chatId, sentAt.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getChatId());
        statement.bindLong(3, entity.getSentAt());
      }
    };
  }

  @Override
  public Object insert(final AwaySentLogEntity entry, final Continuation<? super Unit> $completion) {
    // true marks a write, which Room runs on its transaction executor rather than the caller's
    // thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // An exception skips setTransactionSuccessful, so endTransaction rolls the insert back and
        // the exception reaches the caller.
        __db.beginTransaction();
        try {
          __insertionAdapterOfAwaySentLogEntity.insert(entry);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object lastSentAt(final String chatId, final Continuation<? super Long> $completion) {
    final String _sql = "SELECT MAX(sentAt) FROM away_sent_log WHERE chatId = ?";
    // Takes a pooled query with one argument slot; release in the finally block returns it to the
    // pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, chatId);
    // Lets cancelling the calling coroutine cancel the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      @Nullable
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          // MAX over no matching rows still returns one row holding NULL, so a chat never logged
          // gives null rather than 0.
          if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
            _result = _cursor.getLong(0);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Freed in finally so the cursor and pooled statement are released even when reading
          // throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }


  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, since every column is a plain long or string.
    return Collections.emptyList();
  }
}
