/*
 * Stores and loads the app's settings as one row of the `app_settings` SQLite table through Room,
 * mapping each `AppSettingsEntity` property to a column of the same name. The constructor builds
 * one insert adapter and one update adapter, which `insert` and `update` run inside explicit write
 * transactions on Room's coroutine executor. Both readers fetch only the row whose id is 1:
 * `observe` returns a Flow that re-runs the query each time the table is invalidated, and `get`
 * runs the query once and can be cancelled. On the read side, 0/1 integers become booleans again;
 * on the write side, booleans are stored as 1 or 0.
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

import com.restaurant.whatsappai.data.entity.AppSettingsEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppSettingsDao_Impl implements AppSettingsDao {
  // The database handle shared by both adapters and all four DAO methods; every transaction and
  // query goes through it.
  private final RoomDatabase __db;

  // Built once and reused for each `insert` call; it compiles the INSERT text and binds one entity
  // per run.
  private final EntityInsertionAdapter<AppSettingsEntity> __insertionAdapterOfAppSettingsEntity;

  // Built once and reused for each `update` call; the same bind order as the insert adapter, plus
  // a trailing id for the WHERE clause.
  private final EntityDeletionOrUpdateAdapter<AppSettingsEntity> __updateAdapterOfAppSettingsEntity;

  // Only builds the two adapters here; no query runs until a DAO method is called, and the
  // adapters do not depend on any table state.
  public AppSettingsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Statement text and bind indexes must stay in step: the n-th column listed in the INSERT gets
    // the value bound at index n below.
    this.__insertionAdapterOfAppSettingsEntity = new EntityInsertionAdapter<AppSettingsEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE means a clash with an existing row's primary or unique key does not fail.
        // SQLite deletes the old row and writes this one, so calling insert twice with id 1 leaves
        // a single row holding the second entity's values.
        return "INSERT OR REPLACE INTO `app_settings` (`id`,`whatsappPackage`,`autoReplyEnabled`,`aiAssistantName`,`debounceMs`,`awayMessageEnabled`,`awayModeManual`,`awayMessageText`,`awayOnOffline`,`awayOnClosed`,`backgroundServiceEnabled`,`whatsappReplyLanguage`,`openRouterModelId`,`imageModelId`,`documentModelId`,`voiceModelId`,`fastMediaReplyEnabled`,`useCustomSystemPrompt`,`customSystemPrompt`,`smartMemoryEnabled`,`orderModeEnabled`,`orderAgentV2Enabled`,`fastBurstReplyEnabled`,`multiBubbleEnabled`,`typingDelayEnabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AppSettingsEntity entity) {
        // Parameter indexes are 1-based and follow the column list above, so adding, removing or
        // moving a column means renumbering every later bind in both adapters and in the readers'
        // constructor call.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getWhatsappPackage());
        // Booleans are stored as 1 for true and 0 for false. The readers below turn any nonzero
        // value back into true, so the round trip keeps the flag.
        final int _tmp = entity.getAutoReplyEnabled() ? 1 : 0;
        statement.bindLong(3, _tmp);
        statement.bindString(4, entity.getAiAssistantName());
        // `debounceMs` is written as a full 64-bit integer, and the readers read it back with
        // `getLong`, so large values are not truncated.
        statement.bindLong(5, entity.getDebounceMs());
        final int _tmp_1 = entity.getAwayMessageEnabled() ? 1 : 0;
        statement.bindLong(6, _tmp_1);
        final int _tmp_2 = entity.getAwayModeManual() ? 1 : 0;
        statement.bindLong(7, _tmp_2);
        statement.bindString(8, entity.getAwayMessageText());
        final int _tmp_3 = entity.getAwayOnOffline() ? 1 : 0;
        statement.bindLong(9, _tmp_3);
        final int _tmp_4 = entity.getAwayOnClosed() ? 1 : 0;
        statement.bindLong(10, _tmp_4);
        final int _tmp_5 = entity.getBackgroundServiceEnabled() ? 1 : 0;
        statement.bindLong(11, _tmp_5);
        statement.bindString(12, entity.getWhatsappReplyLanguage());
        statement.bindString(13, entity.getOpenRouterModelId());
        statement.bindString(14, entity.getImageModelId());
        statement.bindString(15, entity.getDocumentModelId());
        statement.bindString(16, entity.getVoiceModelId());
        final int _tmp_6 = entity.getFastMediaReplyEnabled() ? 1 : 0;
        statement.bindLong(17, _tmp_6);
        final int _tmp_7 = entity.getUseCustomSystemPrompt() ? 1 : 0;
        statement.bindLong(18, _tmp_7);
        statement.bindString(19, entity.getCustomSystemPrompt());
        final int _tmp_8 = entity.getSmartMemoryEnabled() ? 1 : 0;
        statement.bindLong(20, _tmp_8);
        final int _tmp_9 = entity.getOrderModeEnabled() ? 1 : 0;
        statement.bindLong(21, _tmp_9);
        final int _tmp_10 = entity.getOrderAgentV2Enabled() ? 1 : 0;
        statement.bindLong(22, _tmp_10);
        final int _tmp_11 = entity.getFastBurstReplyEnabled() ? 1 : 0;
        statement.bindLong(23, _tmp_11);
        final int _tmp_12 = entity.getMultiBubbleEnabled() ? 1 : 0;
        statement.bindLong(24, _tmp_12);
        final int _tmp_13 = entity.getTypingDelayEnabled() ? 1 : 0;
        statement.bindLong(25, _tmp_13);
      }
    };
    this.__updateAdapterOfAppSettingsEntity = new EntityDeletionOrUpdateAdapter<AppSettingsEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint violation undo this statement and throw. WHERE `id` = ?
        // limits the change to the row whose id equals the entity's own id. If no row has that id,
        // nothing changes and no error is raised.
        return "UPDATE OR ABORT `app_settings` SET `id` = ?,`whatsappPackage` = ?,`autoReplyEnabled` = ?,`aiAssistantName` = ?,`debounceMs` = ?,`awayMessageEnabled` = ?,`awayModeManual` = ?,`awayMessageText` = ?,`awayOnOffline` = ?,`awayOnClosed` = ?,`backgroundServiceEnabled` = ?,`whatsappReplyLanguage` = ?,`openRouterModelId` = ?,`imageModelId` = ?,`documentModelId` = ?,`voiceModelId` = ?,`fastMediaReplyEnabled` = ?,`useCustomSystemPrompt` = ?,`customSystemPrompt` = ?,`smartMemoryEnabled` = ?,`orderModeEnabled` = ?,`orderAgentV2Enabled` = ?,`fastBurstReplyEnabled` = ?,`multiBubbleEnabled` = ?,`typingDelayEnabled` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AppSettingsEntity entity) {
        // Indexes 1 to 25 repeat the insert adapter's binding exactly; only index 26 is new.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getWhatsappPackage());
        final int _tmp = entity.getAutoReplyEnabled() ? 1 : 0;
        statement.bindLong(3, _tmp);
        statement.bindString(4, entity.getAiAssistantName());
        statement.bindLong(5, entity.getDebounceMs());
        final int _tmp_1 = entity.getAwayMessageEnabled() ? 1 : 0;
        statement.bindLong(6, _tmp_1);
        final int _tmp_2 = entity.getAwayModeManual() ? 1 : 0;
        statement.bindLong(7, _tmp_2);
        statement.bindString(8, entity.getAwayMessageText());
        final int _tmp_3 = entity.getAwayOnOffline() ? 1 : 0;
        statement.bindLong(9, _tmp_3);
        final int _tmp_4 = entity.getAwayOnClosed() ? 1 : 0;
        statement.bindLong(10, _tmp_4);
        final int _tmp_5 = entity.getBackgroundServiceEnabled() ? 1 : 0;
        statement.bindLong(11, _tmp_5);
        statement.bindString(12, entity.getWhatsappReplyLanguage());
        statement.bindString(13, entity.getOpenRouterModelId());
        statement.bindString(14, entity.getImageModelId());
        statement.bindString(15, entity.getDocumentModelId());
        statement.bindString(16, entity.getVoiceModelId());
        final int _tmp_6 = entity.getFastMediaReplyEnabled() ? 1 : 0;
        statement.bindLong(17, _tmp_6);
        final int _tmp_7 = entity.getUseCustomSystemPrompt() ? 1 : 0;
        statement.bindLong(18, _tmp_7);
        statement.bindString(19, entity.getCustomSystemPrompt());
        final int _tmp_8 = entity.getSmartMemoryEnabled() ? 1 : 0;
        statement.bindLong(20, _tmp_8);
        final int _tmp_9 = entity.getOrderModeEnabled() ? 1 : 0;
        statement.bindLong(21, _tmp_9);
        final int _tmp_10 = entity.getOrderAgentV2Enabled() ? 1 : 0;
        statement.bindLong(22, _tmp_10);
        final int _tmp_11 = entity.getFastBurstReplyEnabled() ? 1 : 0;
        statement.bindLong(23, _tmp_11);
        final int _tmp_12 = entity.getMultiBubbleEnabled() ? 1 : 0;
        statement.bindLong(24, _tmp_12);
        final int _tmp_13 = entity.getTypingDelayEnabled() ? 1 : 0;
        statement.bindLong(25, _tmp_13);
        // The 26th placeholder is the WHERE `id` = ? filter, so the row is chosen by the entity's
        // own id. Because index 1 also writes the same value into `id`, the key stays unchanged.
        statement.bindLong(26, entity.getId());
      }
    };
  }

  // Suspending write that returns `Unit` once the row is stored. The Continuation parameter
  // carries the caller's coroutine, so callers see this as an ordinary suspend function.
  @Override
  public Object insert(final AppSettingsEntity settings,
      final Continuation<? super Unit> $completion) {
    // The `true` flag asks Room to run the callable in its transaction context, so this write does
    // not interleave with other Room transactions on the same database.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Opens the transaction before the write so that an exception thrown by the insert leaves
        // the database unchanged.
        __db.beginTransaction();
        try {
          // Binds the entity with the insertion adapter and executes the INSERT OR REPLACE
          // statement once.
          __insertionAdapterOfAppSettingsEntity.insert(settings);
          // Marks success only after the insert returns; if the insert throws, this line is
          // skipped and `endTransaction` rolls back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Always runs, committing when success was marked and rolling back otherwise. The
          // exception, if any, still reaches the caller through the coroutine.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Suspending write that overwrites the stored row matching the entity's id. It gives no signal
  // when no row matched.
  @Override
  public Object update(final AppSettingsEntity settings,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // `handle` binds the entity and runs the UPDATE; the affected-row count it returns is
          // dropped here, so the caller cannot tell an update from a no-op.
          __updateAdapterOfAppSettingsEntity.handle(settings);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns a cold Flow. On collection it runs the query once, then again each time Room reports a
  // change to `app_settings`, emitting the new result every time.
  @Override
  public Flow<AppSettingsEntity> observe() {
    // The id is fixed at 1 in the SQL, so this method and `get` only see the row stored under id
    // 1, whatever other rows the table holds.
    final String _sql = "SELECT * FROM app_settings WHERE id = 1";
    // Zero bind arguments, since the query has no placeholders; the statement object is reused for
    // every re-run of this Flow and freed only in `finalize`.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // `false` means the query runs without a surrounding transaction. The table array names the
    // tables whose invalidation re-triggers the callable; any write to `app_settings` (an insert
    // or update of any row) causes a re-query.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"app_settings"}, new Callable<AppSettingsEntity>() {
      @Override
      @Nullable
      public AppSettingsEntity call() throws Exception {
        // The third argument `false` asks for no cursor copy, and the null last argument means the
        // query cannot be cancelled by a signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name rather than by position, so the `SELECT *` column order does
          // not matter. A missing column makes `getColumnIndexOrThrow` throw, which surfaces as an
          // exception in the Flow.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfWhatsappPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "whatsappPackage");
          final int _cursorIndexOfAutoReplyEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "autoReplyEnabled");
          final int _cursorIndexOfAiAssistantName = CursorUtil.getColumnIndexOrThrow(_cursor, "aiAssistantName");
          final int _cursorIndexOfDebounceMs = CursorUtil.getColumnIndexOrThrow(_cursor, "debounceMs");
          final int _cursorIndexOfAwayMessageEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "awayMessageEnabled");
          final int _cursorIndexOfAwayModeManual = CursorUtil.getColumnIndexOrThrow(_cursor, "awayModeManual");
          final int _cursorIndexOfAwayMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "awayMessageText");
          final int _cursorIndexOfAwayOnOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "awayOnOffline");
          final int _cursorIndexOfAwayOnClosed = CursorUtil.getColumnIndexOrThrow(_cursor, "awayOnClosed");
          final int _cursorIndexOfBackgroundServiceEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundServiceEnabled");
          final int _cursorIndexOfWhatsappReplyLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "whatsappReplyLanguage");
          final int _cursorIndexOfOpenRouterModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "openRouterModelId");
          final int _cursorIndexOfImageModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageModelId");
          final int _cursorIndexOfDocumentModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentModelId");
          final int _cursorIndexOfVoiceModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceModelId");
          final int _cursorIndexOfFastMediaReplyEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "fastMediaReplyEnabled");
          final int _cursorIndexOfUseCustomSystemPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "useCustomSystemPrompt");
          final int _cursorIndexOfCustomSystemPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "customSystemPrompt");
          final int _cursorIndexOfSmartMemoryEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "smartMemoryEnabled");
          final int _cursorIndexOfOrderModeEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "orderModeEnabled");
          final int _cursorIndexOfOrderAgentV2Enabled = CursorUtil.getColumnIndexOrThrow(_cursor, "orderAgentV2Enabled");
          final int _cursorIndexOfFastBurstReplyEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "fastBurstReplyEnabled");
          final int _cursorIndexOfMultiBubbleEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "multiBubbleEnabled");
          final int _cursorIndexOfTypingDelayEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "typingDelayEnabled");
          final AppSettingsEntity _result;
          // Only the first row is read; with the `id = 1` filter at most one row is expected. An
          // empty result skips to the else branch.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            // The id is read as a 32-bit int, matching the `getId` value bound with `bindLong` on
            // write.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpWhatsappPackage;
            _tmpWhatsappPackage = _cursor.getString(_cursorIndexOfWhatsappPackage);
            final boolean _tmpAutoReplyEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAutoReplyEnabled);
            // Any nonzero stored value reads as true: 1 maps to true and 0 to false, and a stray 2
            // would also give true.
            _tmpAutoReplyEnabled = _tmp != 0;
            final String _tmpAiAssistantName;
            _tmpAiAssistantName = _cursor.getString(_cursorIndexOfAiAssistantName);
            final long _tmpDebounceMs;
            // Read as a long so the full 64-bit value written by `bindLong` comes back unchanged.
            _tmpDebounceMs = _cursor.getLong(_cursorIndexOfDebounceMs);
            final boolean _tmpAwayMessageEnabled;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAwayMessageEnabled);
            _tmpAwayMessageEnabled = _tmp_1 != 0;
            final boolean _tmpAwayModeManual;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAwayModeManual);
            _tmpAwayModeManual = _tmp_2 != 0;
            final String _tmpAwayMessageText;
            _tmpAwayMessageText = _cursor.getString(_cursorIndexOfAwayMessageText);
            final boolean _tmpAwayOnOffline;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfAwayOnOffline);
            _tmpAwayOnOffline = _tmp_3 != 0;
            final boolean _tmpAwayOnClosed;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfAwayOnClosed);
            _tmpAwayOnClosed = _tmp_4 != 0;
            final boolean _tmpBackgroundServiceEnabled;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfBackgroundServiceEnabled);
            _tmpBackgroundServiceEnabled = _tmp_5 != 0;
            final String _tmpWhatsappReplyLanguage;
            _tmpWhatsappReplyLanguage = _cursor.getString(_cursorIndexOfWhatsappReplyLanguage);
            final String _tmpOpenRouterModelId;
            _tmpOpenRouterModelId = _cursor.getString(_cursorIndexOfOpenRouterModelId);
            final String _tmpImageModelId;
            _tmpImageModelId = _cursor.getString(_cursorIndexOfImageModelId);
            final String _tmpDocumentModelId;
            _tmpDocumentModelId = _cursor.getString(_cursorIndexOfDocumentModelId);
            final String _tmpVoiceModelId;
            _tmpVoiceModelId = _cursor.getString(_cursorIndexOfVoiceModelId);
            final boolean _tmpFastMediaReplyEnabled;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfFastMediaReplyEnabled);
            _tmpFastMediaReplyEnabled = _tmp_6 != 0;
            final boolean _tmpUseCustomSystemPrompt;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfUseCustomSystemPrompt);
            _tmpUseCustomSystemPrompt = _tmp_7 != 0;
            final String _tmpCustomSystemPrompt;
            _tmpCustomSystemPrompt = _cursor.getString(_cursorIndexOfCustomSystemPrompt);
            final boolean _tmpSmartMemoryEnabled;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfSmartMemoryEnabled);
            _tmpSmartMemoryEnabled = _tmp_8 != 0;
            final boolean _tmpOrderModeEnabled;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfOrderModeEnabled);
            _tmpOrderModeEnabled = _tmp_9 != 0;
            final boolean _tmpOrderAgentV2Enabled;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfOrderAgentV2Enabled);
            _tmpOrderAgentV2Enabled = _tmp_10 != 0;
            final boolean _tmpFastBurstReplyEnabled;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfFastBurstReplyEnabled);
            _tmpFastBurstReplyEnabled = _tmp_11 != 0;
            final boolean _tmpMultiBubbleEnabled;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfMultiBubbleEnabled);
            _tmpMultiBubbleEnabled = _tmp_12 != 0;
            final boolean _tmpTypingDelayEnabled;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfTypingDelayEnabled);
            _tmpTypingDelayEnabled = _tmp_13 != 0;
            // Arguments must follow the entity constructor's parameter order, which matches the
            // column order used by both adapters; swapping two same-typed arguments would compile
            // but mix up settings.
            _result = new AppSettingsEntity(_tmpId,_tmpWhatsappPackage,_tmpAutoReplyEnabled,_tmpAiAssistantName,_tmpDebounceMs,_tmpAwayMessageEnabled,_tmpAwayModeManual,_tmpAwayMessageText,_tmpAwayOnOffline,_tmpAwayOnClosed,_tmpBackgroundServiceEnabled,_tmpWhatsappReplyLanguage,_tmpOpenRouterModelId,_tmpImageModelId,_tmpDocumentModelId,_tmpVoiceModelId,_tmpFastMediaReplyEnabled,_tmpUseCustomSystemPrompt,_tmpCustomSystemPrompt,_tmpSmartMemoryEnabled,_tmpOrderModeEnabled,_tmpOrderAgentV2Enabled,_tmpFastBurstReplyEnabled,_tmpMultiBubbleEnabled,_tmpTypingDelayEnabled);
          } else {
            // No row with id 1 gives null, so collectors receive null until a settings row is
            // inserted. This also happens after the row is deleted, because the next re-query
            // finds nothing.
            _result = null;
          }
          return _result;
        } finally {
          // Closed in `finally` so that a throw during column lookup or row reading still frees
          // the cursor before the next re-query.
          _cursor.close();
        }
      }

      // The Flow may re-run the same statement many times, so it cannot be released after one
      // query. It is released only when the garbage collector finalizes this callable, which
      // returns it to Room's statement pool.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // One-shot suspending read of the id-1 row; it resumes the caller with the entity, or with null
  // when that row does not exist.
  @Override
  public Object get(final Continuation<? super AppSettingsEntity> $completion) {
    final String _sql = "SELECT * FROM app_settings WHERE id = 1";
    // Each call acquires its own statement, released in this call's `finally`, unlike `observe`,
    // which holds one statement for the Flow's lifetime.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // If the calling coroutine is cancelled, Room triggers this signal, which can abort a query
    // still running on the database.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // `false` runs the read outside a transaction, and passing the signal here ties the query's
    // lifetime to the caller's coroutine.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AppSettingsEntity>() {
      @Override
      @Nullable
      public AppSettingsEntity call() throws Exception {
        // Unlike in `observe`, the null argument here is the cursor-copy flag's companion;
        // cancellation is handled by the signal passed to `execute` above.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Same name-based column lookup as `observe`: a column missing from the result throws
          // instead of reading the wrong column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfWhatsappPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "whatsappPackage");
          final int _cursorIndexOfAutoReplyEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "autoReplyEnabled");
          final int _cursorIndexOfAiAssistantName = CursorUtil.getColumnIndexOrThrow(_cursor, "aiAssistantName");
          final int _cursorIndexOfDebounceMs = CursorUtil.getColumnIndexOrThrow(_cursor, "debounceMs");
          final int _cursorIndexOfAwayMessageEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "awayMessageEnabled");
          final int _cursorIndexOfAwayModeManual = CursorUtil.getColumnIndexOrThrow(_cursor, "awayModeManual");
          final int _cursorIndexOfAwayMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "awayMessageText");
          final int _cursorIndexOfAwayOnOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "awayOnOffline");
          final int _cursorIndexOfAwayOnClosed = CursorUtil.getColumnIndexOrThrow(_cursor, "awayOnClosed");
          final int _cursorIndexOfBackgroundServiceEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundServiceEnabled");
          final int _cursorIndexOfWhatsappReplyLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "whatsappReplyLanguage");
          final int _cursorIndexOfOpenRouterModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "openRouterModelId");
          final int _cursorIndexOfImageModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageModelId");
          final int _cursorIndexOfDocumentModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentModelId");
          final int _cursorIndexOfVoiceModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceModelId");
          final int _cursorIndexOfFastMediaReplyEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "fastMediaReplyEnabled");
          final int _cursorIndexOfUseCustomSystemPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "useCustomSystemPrompt");
          final int _cursorIndexOfCustomSystemPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "customSystemPrompt");
          final int _cursorIndexOfSmartMemoryEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "smartMemoryEnabled");
          final int _cursorIndexOfOrderModeEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "orderModeEnabled");
          final int _cursorIndexOfOrderAgentV2Enabled = CursorUtil.getColumnIndexOrThrow(_cursor, "orderAgentV2Enabled");
          final int _cursorIndexOfFastBurstReplyEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "fastBurstReplyEnabled");
          final int _cursorIndexOfMultiBubbleEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "multiBubbleEnabled");
          final int _cursorIndexOfTypingDelayEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "typingDelayEnabled");
          final AppSettingsEntity _result;
          // Reads at most one row; as in `observe`, an empty table or no row with id 1 gives null.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpWhatsappPackage;
            _tmpWhatsappPackage = _cursor.getString(_cursorIndexOfWhatsappPackage);
            final boolean _tmpAutoReplyEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAutoReplyEnabled);
            _tmpAutoReplyEnabled = _tmp != 0;
            final String _tmpAiAssistantName;
            _tmpAiAssistantName = _cursor.getString(_cursorIndexOfAiAssistantName);
            final long _tmpDebounceMs;
            _tmpDebounceMs = _cursor.getLong(_cursorIndexOfDebounceMs);
            final boolean _tmpAwayMessageEnabled;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAwayMessageEnabled);
            _tmpAwayMessageEnabled = _tmp_1 != 0;
            final boolean _tmpAwayModeManual;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAwayModeManual);
            _tmpAwayModeManual = _tmp_2 != 0;
            final String _tmpAwayMessageText;
            _tmpAwayMessageText = _cursor.getString(_cursorIndexOfAwayMessageText);
            final boolean _tmpAwayOnOffline;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfAwayOnOffline);
            _tmpAwayOnOffline = _tmp_3 != 0;
            final boolean _tmpAwayOnClosed;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfAwayOnClosed);
            _tmpAwayOnClosed = _tmp_4 != 0;
            final boolean _tmpBackgroundServiceEnabled;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfBackgroundServiceEnabled);
            _tmpBackgroundServiceEnabled = _tmp_5 != 0;
            final String _tmpWhatsappReplyLanguage;
            _tmpWhatsappReplyLanguage = _cursor.getString(_cursorIndexOfWhatsappReplyLanguage);
            final String _tmpOpenRouterModelId;
            _tmpOpenRouterModelId = _cursor.getString(_cursorIndexOfOpenRouterModelId);
            final String _tmpImageModelId;
            _tmpImageModelId = _cursor.getString(_cursorIndexOfImageModelId);
            final String _tmpDocumentModelId;
            _tmpDocumentModelId = _cursor.getString(_cursorIndexOfDocumentModelId);
            final String _tmpVoiceModelId;
            _tmpVoiceModelId = _cursor.getString(_cursorIndexOfVoiceModelId);
            final boolean _tmpFastMediaReplyEnabled;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfFastMediaReplyEnabled);
            _tmpFastMediaReplyEnabled = _tmp_6 != 0;
            final boolean _tmpUseCustomSystemPrompt;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfUseCustomSystemPrompt);
            _tmpUseCustomSystemPrompt = _tmp_7 != 0;
            final String _tmpCustomSystemPrompt;
            _tmpCustomSystemPrompt = _cursor.getString(_cursorIndexOfCustomSystemPrompt);
            final boolean _tmpSmartMemoryEnabled;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfSmartMemoryEnabled);
            _tmpSmartMemoryEnabled = _tmp_8 != 0;
            final boolean _tmpOrderModeEnabled;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfOrderModeEnabled);
            _tmpOrderModeEnabled = _tmp_9 != 0;
            final boolean _tmpOrderAgentV2Enabled;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfOrderAgentV2Enabled);
            _tmpOrderAgentV2Enabled = _tmp_10 != 0;
            final boolean _tmpFastBurstReplyEnabled;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfFastBurstReplyEnabled);
            _tmpFastBurstReplyEnabled = _tmp_11 != 0;
            final boolean _tmpMultiBubbleEnabled;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfMultiBubbleEnabled);
            _tmpMultiBubbleEnabled = _tmp_12 != 0;
            final boolean _tmpTypingDelayEnabled;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfTypingDelayEnabled);
            _tmpTypingDelayEnabled = _tmp_13 != 0;
            _result = new AppSettingsEntity(_tmpId,_tmpWhatsappPackage,_tmpAutoReplyEnabled,_tmpAiAssistantName,_tmpDebounceMs,_tmpAwayMessageEnabled,_tmpAwayModeManual,_tmpAwayMessageText,_tmpAwayOnOffline,_tmpAwayOnClosed,_tmpBackgroundServiceEnabled,_tmpWhatsappReplyLanguage,_tmpOpenRouterModelId,_tmpImageModelId,_tmpDocumentModelId,_tmpVoiceModelId,_tmpFastMediaReplyEnabled,_tmpUseCustomSystemPrompt,_tmpCustomSystemPrompt,_tmpSmartMemoryEnabled,_tmpOrderModeEnabled,_tmpOrderAgentV2Enabled,_tmpFastBurstReplyEnabled,_tmpMultiBubbleEnabled,_tmpTypingDelayEnabled);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Released right after the cursor closes because this statement serves exactly one
          // query; releasing it returns the object to Room's shared pool.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns an empty list, so no type converters are needed. Every column is read and written
  // directly as a long, an int or a string, with booleans handled by the 1/0 mapping above.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
