/*
 * Implements InventoryDao on one RoomDatabase: the constructor builds insert, update and delete
 * adapters that bind InventoryItemEntity fields to SQL positions, and every read turns rows into
 * entities through the converter at the end of the class. Each write runs in an explicit
 * transaction on __db, so a thrown error rolls it back. observeAll emits a new name-sorted list
 * whenever inventory_items is written, while getAllItems, getActiveItems and count read the table
 * once. observeAll and getAllItems run the same SQL and differ only in whether results keep
 * arriving after the first.
 */
package com.restaurant.whatsappai.data.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.restaurant.whatsappai.data.entity.InventoryItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * The menu items the assistant quotes from.
 * Hand-written in the form Room 2.6 generates: every write runs in its own transaction, and
 * the Flows re-query when their table changes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class InventoryDao_Impl implements InventoryDao {
  // The single database handle behind every adapter, query and transaction in this class.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<InventoryItemEntity> __insertionAdapterOfInventoryItemEntity;

  private final EntityDeletionOrUpdateAdapter<InventoryItemEntity> __updateAdapterOfInventoryItemEntity;

  private final EntityDeletionOrUpdateAdapter<InventoryItemEntity> __deletionAdapterOfInventoryItemEntity;

  public InventoryDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInventoryItemEntity = new EntityInsertionAdapter<InventoryItemEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif stores a bound id of 0 as NULL so SQLite assigns one; with OR ABORT a clash such
        // as a reused non-zero id throws and nothing is inserted.
        return "INSERT OR ABORT INTO `inventory_items` (`id`,`name`,`price`,`stock`,`aliasesJson`,`isActive`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final InventoryItemEntity entity) {
        // Positions match the column list: 1 id, 2 name, 3 price, 4 stock, 5 aliasesJson, 6
        // isActive, 7 updatedAt.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getName());
        statement.bindDouble(3, entity.getPrice());
        // stock is an int widened to long for binding and read back with getInt.
        statement.bindLong(4, entity.getStock());
        statement.bindString(5, entity.getAliasesJson());
        // isActive goes in as 1 or 0, which the isActive = 1 filter in getActiveItems relies on.
        final int _tmp = entity.isActive() ? 1 : 0;
        statement.bindLong(6, _tmp);
        statement.bindLong(7, entity.getUpdatedAt());
      }
    };
    this.__updateAdapterOfInventoryItemEntity = new EntityDeletionOrUpdateAdapter<InventoryItemEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Overwrites all seven columns and finds the row by the id bound again at position 8; when
        // no row has that id the statement changes nothing and does not throw.
        return "UPDATE OR ABORT `inventory_items` SET `id` = ?,`name` = ?,`price` = ?,`stock` = ?,`aliasesJson` = ?,`isActive` = ?,`updatedAt` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final InventoryItemEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getName());
        statement.bindDouble(3, entity.getPrice());
        statement.bindLong(4, entity.getStock());
        statement.bindString(5, entity.getAliasesJson());
        final int _tmp = entity.isActive() ? 1 : 0;
        statement.bindLong(6, _tmp);
        statement.bindLong(7, entity.getUpdatedAt());
        statement.bindLong(8, entity.getId());
      }
    };
    this.__deletionAdapterOfInventoryItemEntity = new EntityDeletionOrUpdateAdapter<InventoryItemEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Matches on id only, so the rest of the passed entity does not need to equal the stored
        // row.
        return "DELETE FROM `inventory_items` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final InventoryItemEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
  }

  @Override
  public Flow<List<InventoryItemEntity>> observeAll() {
    // NOCASE ordering ignores ASCII case: "apple", "Banana", "cherry" sort in that order, whereas
    // plain binary order would put "Banana" first.
    final String _sql = "SELECT * FROM inventory_items ORDER BY name COLLATE NOCASE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room re-runs the callable and emits a fresh list after each write to inventory_items; false
    // means the read is not wrapped in a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"inventory_items"}, new Callable<List<InventoryItemEntity>>() {
      @Override
      @NonNull
      public List<InventoryItemEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<InventoryItemEntity> _result = new ArrayList<InventoryItemEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverterInventoryItemEntity(_cursor));
          }
          return _result;
        } finally {
          // The cursor is closed after every run, but the query stays acquired for the next
          // emission.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query once the callable is finalized, not after each emission.
        _statement.release();
      }
    });
  }

  @Override
  public Object getActiveItems(final Continuation<? super List<InventoryItemEntity>> $completion) {
    // Inactive items are filtered out before sorting; with none active the result is an empty
    // list.
    final String _sql = "SELECT * FROM inventory_items WHERE isActive = 1 ORDER BY name COLLATE NOCASE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Allows the query to be interrupted if the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<InventoryItemEntity>>() {
      @Override
      @NonNull
      public List<InventoryItemEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<InventoryItemEntity> _result = new ArrayList<InventoryItemEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverterInventoryItemEntity(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          // A one-shot query goes back to the pool as soon as its cursor is read.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object insert(final InventoryItemEntity item, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Gives the new row id, the SQLite-assigned one when the item's id was 0.
          final Long _result = __insertionAdapterOfInventoryItemEntity.insertAndReturnId(item);
          // Not reached when the insert throws, so endTransaction then rolls back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final InventoryItemEntity item, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Executes the UPDATE for this one item, keyed by its id.
          __updateAdapterOfInventoryItemEntity.handle(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final InventoryItemEntity item, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Executes the DELETE for this one item, keyed by its id.
          __deletionAdapterOfInventoryItemEntity.handle(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object count(final Continuation<? super Integer> $completion) {
    // COUNT(*) yields exactly one row even for an empty table, where it holds 0.
    final String _sql = "SELECT COUNT(*) FROM inventory_items";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // The cursor's single column is the count; the else branch returns 0 should no row come
          // back.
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
  public Object getAllItems(final Continuation<? super List<InventoryItemEntity>> $completion) {
    // Same SQL as observeAll but read once, so later writes are not reflected in the returned
    // list.
    final String _sql = "SELECT * FROM inventory_items ORDER BY name COLLATE NOCASE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<InventoryItemEntity>>() {
      @Override
      @NonNull
      public List<InventoryItemEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<InventoryItemEntity> _result = new ArrayList<InventoryItemEntity>(_cursor.getCount());
          // Each row becomes a new entity; the list keeps the name order from the SQL.
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverterInventoryItemEntity(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }


  // Invoked per row with the cursor positioned; names rather than positions locate columns, and
  // getColumnIndexOrThrow throws if one is missing.
  private static InventoryItemEntity __entityCursorConverterInventoryItemEntity(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
    final int _cursorIndexOfStock = CursorUtil.getColumnIndexOrThrow(_cursor, "stock");
    final int _cursorIndexOfAliasesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasesJson");
    final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
    final long _tmpId = _cursor.getLong(_cursorIndexOfId);
    final String _tmpName = _cursor.getString(_cursorIndexOfName);
    final double _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
    final int _tmpStock = _cursor.getInt(_cursorIndexOfStock);
    final String _tmpAliasesJson = _cursor.getString(_cursorIndexOfAliasesJson);
    // Any non-zero isActive reads as true, matching the 1 or 0 the adapters write.
    final boolean _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive) != 0;
    final long _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
    return new InventoryItemEntity(_tmpId, _tmpName, _tmpPrice, _tmpStock, _tmpAliasesJson, _tmpIsActive, _tmpUpdatedAt);
  }


  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Empty because each column maps to a long, int, double, String or 0/1 integer without a
    // converter.
    return Collections.emptyList();
  }
}
