/*
 * Implements DealDao on one RoomDatabase: the constructor builds an insert, an update and a delete
 * adapter, each holding its SQL and a binder that copies DealEntity fields into statement
 * positions. Each write runs its adapter between begin, setTransactionSuccessful and end on __db,
 * so a thrown error leaves the table unchanged. Both reads acquire a pooled RoomSQLiteQuery, step
 * through the cursor and build each row with the shared converter at the end of the class. The
 * one-shot read releases its query in a finally block, while the Flow keeps its query across every
 * re-run caused by a write to deals.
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

import com.restaurant.whatsappai.data.entity.DealEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Deals the assistant may offer; only active ones are quoted.
 * Hand-written in the form Room 2.6 generates: every write runs in its own transaction, and
 * the Flows re-query when their table changes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DealDao_Impl implements DealDao {
  // Every adapter, query and transaction in this class runs on this one database handle.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DealEntity> __insertionAdapterOfDealEntity;

  private final EntityDeletionOrUpdateAdapter<DealEntity> __updateAdapterOfDealEntity;

  private final EntityDeletionOrUpdateAdapter<DealEntity> __deletionAdapterOfDealEntity;

  public DealDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDealEntity = new EntityInsertionAdapter<DealEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif turns a bound id of 0 into NULL so SQLite assigns the id; with OR ABORT a
        // constraint clash, such as a non-zero id already in the table, throws and the insert is
        // abandoned.
        return "INSERT OR ABORT INTO `deals` (`id`,`title`,`description`,`priceOrDiscount`,`price`,`aliasesJson`,`isActive`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DealEntity entity) {
        // Positions follow the column list above, 1 id, 2 title and so on up to 8 updatedAt;
        // changing one order without the other stores fields in the wrong columns.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getTitle());
        statement.bindString(3, entity.getDescription());
        statement.bindString(4, entity.getPriceOrDiscount());
        statement.bindDouble(5, entity.getPrice());
        statement.bindString(6, entity.getAliasesJson());
        // isActive is stored as 1 or 0, the form the isActive = 1 filter in getActiveDeals
        // expects.
        final int _tmp = entity.isActive() ? 1 : 0;
        statement.bindLong(7, _tmp);
        statement.bindLong(8, entity.getUpdatedAt());
      }
    };
    this.__updateAdapterOfDealEntity = new EntityDeletionOrUpdateAdapter<DealEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // All eight columns are overwritten from the entity, and the row is located by the same id
        // bound again at position 9; an id that matches no row changes nothing and raises no
        // error.
        return "UPDATE OR ABORT `deals` SET `id` = ?,`title` = ?,`description` = ?,`priceOrDiscount` = ?,`price` = ?,`aliasesJson` = ?,`isActive` = ?,`updatedAt` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DealEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getTitle());
        statement.bindString(3, entity.getDescription());
        statement.bindString(4, entity.getPriceOrDiscount());
        statement.bindDouble(5, entity.getPrice());
        statement.bindString(6, entity.getAliasesJson());
        final int _tmp = entity.isActive() ? 1 : 0;
        statement.bindLong(7, _tmp);
        statement.bindLong(8, entity.getUpdatedAt());
        statement.bindLong(9, entity.getId());
      }
    };
    this.__deletionAdapterOfDealEntity = new EntityDeletionOrUpdateAdapter<DealEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Only the id is bound, so a deal whose other fields are stale is still deleted as long as
        // its id matches.
        return "DELETE FROM `deals` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DealEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
  }

  @Override
  public Object getActiveDeals(final Continuation<? super List<DealEntity>> $completion) {
    final String _sql = "SELECT * FROM deals WHERE isActive = 1";
    // Taken from Room's query pool with zero arguments; the finally block below returns it once
    // the cursor is read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets Room interrupt the running query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DealEntity>>() {
      @Override
      @NonNull
      public List<DealEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized from the cursor's row count; with no active deals it comes back
          // empty rather than null, and without ORDER BY its order is unspecified.
          final List<DealEntity> _result = new ArrayList<DealEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverterDealEntity(_cursor));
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
  public Flow<List<DealEntity>> observeAll() {
    final String _sql = "SELECT * FROM deals ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room re-runs this callable and emits a fresh list, ordered by id, each time the deals table
    // is written; false means the read is not wrapped in a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"deals"}, new Callable<List<DealEntity>>() {
      @Override
      @NonNull
      public List<DealEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<DealEntity> _result = new ArrayList<DealEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverterDealEntity(_cursor));
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run, because the same query object is needed for
          // the next emission.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is returned here, when the callable itself is finalized, instead of
        // after each run.
        _statement.release();
      }
    });
  }

  @Override
  public Object insert(final DealEntity deal, final Continuation<? super Long> $completion) {
    // true marks this as a write call; the explicit begin and end below make the insert
    // all-or-nothing.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the new row id; for an entity built with id 0 this is the id SQLite chose.
          final Long _result = __insertionAdapterOfDealEntity.insertAndReturnId(deal);
          // Skipped when the insert throws, so endTransaction in the finally block rolls the write
          // back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final DealEntity deal, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Runs the UPDATE once for this entity, matched by its id.
          __updateAdapterOfDealEntity.handle(deal);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final DealEntity deal, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfDealEntity.handle(deal);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }


  // Called once per row with the cursor already positioned; columns are found by name, so SELECT *
  // column order does not matter, and a missing column makes getColumnIndexOrThrow throw.
  private static DealEntity __entityCursorConverterDealEntity(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
    final int _cursorIndexOfPriceOrDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "priceOrDiscount");
    final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
    final int _cursorIndexOfAliasesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "aliasesJson");
    final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
    final long _tmpId = _cursor.getLong(_cursorIndexOfId);
    final String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
    final String _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
    final String _tmpPriceOrDiscount = _cursor.getString(_cursorIndexOfPriceOrDiscount);
    final double _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
    final String _tmpAliasesJson = _cursor.getString(_cursorIndexOfAliasesJson);
    // Any non-zero stored value reads back as true, mirroring the 1 or 0 written by the adapters.
    final boolean _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive) != 0;
    final long _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
    return new DealEntity(_tmpId, _tmpTitle, _tmpDescription, _tmpPriceOrDiscount, _tmpPrice, _tmpAliasesJson, _tmpIsActive, _tmpUpdatedAt);
  }


  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Empty because every column maps straight to a long, double, String or 0/1 integer without a
    // type converter.
    return Collections.emptyList();
  }
}
