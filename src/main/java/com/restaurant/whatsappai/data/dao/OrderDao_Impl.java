/*
 * Runs the orders queries against SQLite through Room's coroutine helpers. One-shot reads bind
 * arguments to a pooled query, run with a cancellation signal and release the query when done.
 * Each write opens a transaction and goes through an insertion, update or deletion adapter, with
 * update and delete keyed on id. The four Flows keep their bound query while the Callable lives
 * and run it again for each emission, closing only the cursor each time. All row-returning queries
 * map rows through one static converter.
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

import com.restaurant.whatsappai.data.entity.OrderEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Orders taken in chat. A customer is matched by chat id, or by phone when one is known.
 * Hand-written in the form Room 2.6 generates: every write runs in its own transaction, and
 * the Flows re-query when their table changes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OrderDao_Impl implements OrderDao {
  // Database that every query, adapter and transaction in this class runs against.
  private final RoomDatabase __db;

  // Insert adapter; an entity with id 0 gets its id from the database.
  private final EntityInsertionAdapter<OrderEntity> __insertionAdapterOfOrderEntity;

  // The update and delete adapters both locate the row by id alone, so the other fields of the
  // passed entity may differ from what is stored.
  private final EntityDeletionOrUpdateAdapter<OrderEntity> __updateAdapterOfOrderEntity;

  private final EntityDeletionOrUpdateAdapter<OrderEntity> __deletionAdapterOfOrderEntity;

  public OrderDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOrderEntity = new EntityInsertionAdapter<OrderEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif turns id 0 into NULL so a new order gets a database-chosen id. OR ABORT makes a
        // constraint clash throw, which rolls back the insert's transaction.
        return "INSERT OR ABORT INTO `orders` (`id`,`customerPhone`,`customerName`,`chatId`,`areaName`,`itemsJson`,`totalAmount`,`status`,`createdAt`,`confirmedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final OrderEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getCustomerPhone());
        statement.bindString(3, entity.getCustomerName());
        statement.bindString(4, entity.getChatId());
        statement.bindString(5, entity.getAreaName());
        statement.bindString(6, entity.getItemsJson());
        // totalAmount is bound with bindDouble and read back with getDouble, so the amount
        // round-trips as a double.
        statement.bindDouble(7, entity.getTotalAmount());
        statement.bindString(8, entity.getStatus());
        statement.bindLong(9, entity.getCreatedAt());
        // confirmedAt is the only nullable column: null binds SQL NULL, and any other value binds
        // as a long.
        if (entity.getConfirmedAt() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getConfirmedAt());
        }
      }
    };
    this.__updateAdapterOfOrderEntity = new EntityDeletionOrUpdateAdapter<OrderEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Writes all ten columns, id included, and matches the row on the id bound at position 11.
        // Both ids come from the same entity, so the stored id itself never changes.
        return "UPDATE OR ABORT `orders` SET `id` = ?,`customerPhone` = ?,`customerName` = ?,`chatId` = ?,`areaName` = ?,`itemsJson` = ?,`totalAmount` = ?,`status` = ?,`createdAt` = ?,`confirmedAt` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final OrderEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getCustomerPhone());
        statement.bindString(3, entity.getCustomerName());
        statement.bindString(4, entity.getChatId());
        statement.bindString(5, entity.getAreaName());
        statement.bindString(6, entity.getItemsJson());
        statement.bindDouble(7, entity.getTotalAmount());
        statement.bindString(8, entity.getStatus());
        statement.bindLong(9, entity.getCreatedAt());
        if (entity.getConfirmedAt() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getConfirmedAt());
        }
        // WHERE id takes the entity's id a second time. If no row has that id, handle updates
        // nothing and raises no error.
        statement.bindLong(11, entity.getId());
      }
    };
    this.__deletionAdapterOfOrderEntity = new EntityDeletionOrUpdateAdapter<OrderEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Only the id is used, so a stale or already deleted entity simply removes no row.
        return "DELETE FROM `orders` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final OrderEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
  }

  @Override
  public Object getOpenPendingForCustomer(final String customerPhone, final String chatId, final Continuation<? super OrderEntity> $completion) {
    // There are three placeholders because customerPhone appears twice: once for the empty check
    // and once for the comparison. With phone "" and chatId "c1", only pending orders in chat c1
    // match. With phone "555", a pending order from another chat under 555 also matches.
    final String _sql = "SELECT * FROM orders WHERE status = 'pending' AND (chatId = ? OR (? <> '' AND customerPhone = ?)) ORDER BY createdAt DESC, id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Bound in placeholder order: chatId, then customerPhone twice.
    _statement.bindString(_argIndex, chatId);
    _argIndex = 2;
    _statement.bindString(_argIndex, customerPhone);
    _argIndex = 3;
    _statement.bindString(_argIndex, customerPhone);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<OrderEntity>() {
      @Override
      @Nullable
      public OrderEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final OrderEntity _result;
          // LIMIT 1 gives at most one row; no row means no pending order, and the result is null.
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverterOrderEntity(_cursor);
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

  // Returns null when no row has this id.
  @Override
  public Object getById(final long id, final Continuation<? super OrderEntity> $completion) {
    final String _sql = "SELECT * FROM orders WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<OrderEntity>() {
      @Override
      @Nullable
      public OrderEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final OrderEntity _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverterOrderEntity(_cursor);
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

  // Inserts inside a transaction and returns the new row id. A failed insert throws after the
  // transaction rolls back.
  @Override
  public Object insert(final OrderEntity order, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfOrderEntity.insertAndReturnId(order);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // The update adapter's row count is dropped, so updating a missing order returns normally.
  @Override
  public Object update(final OrderEntity order, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfOrderEntity.handle(order);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getRecentForCustomer(final String customerPhone, final String chatId, final int limit, final Continuation<? super List<OrderEntity>> $completion) {
    // Uses the same customer match as the pending lookup, without the status filter. Results are
    // ordered newest first, with the higher id breaking ties. SQLite treats a negative LIMIT as no
    // limit, and 0 returns no rows.
    final String _sql = "SELECT * FROM orders WHERE (chatId = ? OR (? <> '' AND customerPhone = ?)) ORDER BY createdAt DESC, id DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindString(_argIndex, chatId);
    _argIndex = 2;
    _statement.bindString(_argIndex, customerPhone);
    _argIndex = 3;
    _statement.bindString(_argIndex, customerPhone);
    _argIndex = 4;
    // limit binds as a long at position 4, after the three match arguments.
    _statement.bindLong(_argIndex, limit);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<OrderEntity>>() {
      @Override
      @NonNull
      public List<OrderEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<OrderEntity> _result = new ArrayList<OrderEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverterOrderEntity(_cursor));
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
  public Flow<Integer> observeCount() {
    final String _sql = "SELECT COUNT(*) FROM orders";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches the orders table; each emission runs this Callable again on the same bound
    // statement.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"orders"}, new Callable<Integer>() {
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
          // Only the cursor is closed per run, because later runs reuse the statement.
          _cursor.close();
        }
      }

      // The statement is released only when this Callable is finalized, since the Flow may run the
      // query again at any time until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<Integer> observePendingCount() {
    // 'pending' is a literal here, the same one getOpenPendingForCustomer uses. Orders with any
    // other status are not counted.
    final String _sql = "SELECT COUNT(*) FROM orders WHERE status = 'pending'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"orders"}, new Callable<Integer>() {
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
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<OrderEntity>> observeByStatus(final String status) {
    final String _sql = "SELECT * FROM orders WHERE status = ? ORDER BY createdAt DESC, id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The status is bound once, when the Flow is built; watching another status needs another
    // call.
    _statement.bindString(_argIndex, status);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"orders"}, new Callable<List<OrderEntity>>() {
      @Override
      @NonNull
      public List<OrderEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<OrderEntity> _result = new ArrayList<OrderEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverterOrderEntity(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<OrderEntity>> observeAll() {
    final String _sql = "SELECT * FROM orders ORDER BY createdAt DESC, id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"orders"}, new Callable<List<OrderEntity>>() {
      @Override
      @NonNull
      public List<OrderEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<OrderEntity> _result = new ArrayList<OrderEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverterOrderEntity(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Deletes by id inside its own transaction.
  @Override
  public Object delete(final OrderEntity order, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfOrderEntity.handle(order);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }


  // Columns are found by name on each call, so the column order of SELECT * does not matter, and a
  // missing column throws. confirmedAt goes through isNull first so a NULL stays null instead of
  // being read as a number.
  private static OrderEntity __entityCursorConverterOrderEntity(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfCustomerPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "customerPhone");
    final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(_cursor, "customerName");
    final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
    final int _cursorIndexOfAreaName = CursorUtil.getColumnIndexOrThrow(_cursor, "areaName");
    final int _cursorIndexOfItemsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "itemsJson");
    final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalAmount");
    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
    final int _cursorIndexOfConfirmedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmedAt");
    final long _tmpId = _cursor.getLong(_cursorIndexOfId);
    final String _tmpCustomerPhone = _cursor.getString(_cursorIndexOfCustomerPhone);
    final String _tmpCustomerName = _cursor.getString(_cursorIndexOfCustomerName);
    final String _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
    final String _tmpAreaName = _cursor.getString(_cursorIndexOfAreaName);
    final String _tmpItemsJson = _cursor.getString(_cursorIndexOfItemsJson);
    final double _tmpTotalAmount = _cursor.getDouble(_cursorIndexOfTotalAmount);
    final String _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
    final long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
    final Long _tmpConfirmedAt = _cursor.isNull(_cursorIndexOfConfirmedAt) ? null : _cursor.getLong(_cursorIndexOfConfirmedAt);
    return new OrderEntity(_tmpId, _tmpCustomerPhone, _tmpCustomerName, _tmpChatId, _tmpAreaName, _tmpItemsJson, _tmpTotalAmount, _tmpStatus, _tmpCreatedAt, _tmpConfirmedAt);
  }


  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because each column maps directly to a long, double or
    // String.
    return Collections.emptyList();
  }
}
