/*
 * Defines the SQLite schema behind AppDatabase and connects it to Room's open sequence.
 * createOpenHelper wraps a RoomOpenHelper whose delegate creates, drops and validates the tables
 * and stamps the identity hash, and the helper factory from the DatabaseConfiguration builds the
 * real connection helper around that callback. When a file is opened, Room creates the tables for
 * a new file or migrates an older one, then checks the live tables against the expected shape
 * after migrations, then hands the connection to the invalidation tracker in onOpen. The DAO
 * getters each build one instance lazily with this database, so their queries and observable
 * results go through the same connection and tracker.
 */
package com.restaurant.whatsappai.data.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.restaurant.whatsappai.data.dao.AppSettingsDao;
import com.restaurant.whatsappai.data.dao.AppSettingsDao_Impl;
import com.restaurant.whatsappai.data.dao.AwaySentLogDao;
import com.restaurant.whatsappai.data.dao.AwaySentLogDao_Impl;
import com.restaurant.whatsappai.data.dao.BusinessHoursDao;
import com.restaurant.whatsappai.data.dao.BusinessHoursDao_Impl;
import com.restaurant.whatsappai.data.dao.ChatMessageDao;
import com.restaurant.whatsappai.data.dao.ChatMessageDao_Impl;
import com.restaurant.whatsappai.data.dao.ChatSummaryDao;
import com.restaurant.whatsappai.data.dao.ChatSummaryDao_Impl;
import com.restaurant.whatsappai.data.dao.ConversationStateDao;
import com.restaurant.whatsappai.data.dao.ConversationStateDao_Impl;
import com.restaurant.whatsappai.data.dao.DealDao;
import com.restaurant.whatsappai.data.dao.DealDao_Impl;
import com.restaurant.whatsappai.data.dao.ExcludedContactDao;
import com.restaurant.whatsappai.data.dao.ExcludedContactDao_Impl;
import com.restaurant.whatsappai.data.dao.InventoryDao;
import com.restaurant.whatsappai.data.dao.InventoryDao_Impl;
import com.restaurant.whatsappai.data.dao.MergeBufferDao;
import com.restaurant.whatsappai.data.dao.MergeBufferDao_Impl;
import com.restaurant.whatsappai.data.dao.OrderDao;
import com.restaurant.whatsappai.data.dao.OrderDao_Impl;
import com.restaurant.whatsappai.data.dao.PendingAiRequestDao;
import com.restaurant.whatsappai.data.dao.PendingAiRequestDao_Impl;
import com.restaurant.whatsappai.data.dao.PendingReplyDao;
import com.restaurant.whatsappai.data.dao.PendingReplyDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The database behind AppDatabase, hand-written in the form Room 2.6 generates: schema version 23,
 * the 13 tables of the entities listed on AppDatabase, the identity hash Room checks on open, the
 * schema check run after migrations, the invalidation tracker that makes the DAO Flows re-query, and
 * one lazily built DAO per getter.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each of the thirteen volatile fields from here down caches one DAO. They start null and are
  // written at most once, by the matching getter while it holds the lock on this object; volatile
  // lets the getter's unlocked first check see a fully built DAO that another thread wrote.
  private volatile AppSettingsDao _appSettingsDao;

  private volatile ChatMessageDao _chatMessageDao;

  private volatile PendingAiRequestDao _pendingAiRequestDao;

  private volatile ConversationStateDao _conversationStateDao;

  private volatile ExcludedContactDao _excludedContactDao;

  private volatile InventoryDao _inventoryDao;

  private volatile OrderDao _orderDao;

  private volatile BusinessHoursDao _businessHoursDao;

  private volatile AwaySentLogDao _awaySentLogDao;

  private volatile MergeBufferDao _mergeBufferDao;

  private volatile ChatSummaryDao _chatSummaryDao;

  private volatile DealDao _dealDao;

  private volatile PendingReplyDao _pendingReplyDao;

  // Builds the connection helper Room uses for this database. The callback returned by
  // RoomOpenHelper drives creation, upgrade, validation and open, while the helper produced by the
  // factory only opens the file and calls that callback at the right moments.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Delegate version 23 is the schema version Room compares with the file's stored user_version.
    // A lower stored version makes RoomOpenHelper run the migrations registered on the builder, or
    // drop and recreate all tables when destructive fallback is allowed; with neither, opening
    // throws. A changed column therefore needs this number raised together with createAllTables,
    // onValidateSchema and both hash arguments, since all four describe the same schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(23) {
      // Runs for a brand-new file and again after dropAllTables during a destructive migration. IF
      // NOT EXISTS makes each statement skip a table that is already present instead of failing,
      // so a rerun does not abort halfway through the list.
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Boolean settings and numeric settings are both stored as INTEGER NOT NULL. id is a plain
        // INTEGER PRIMARY KEY without AUTOINCREMENT, so the stored key is whatever id the entity
        // carries; writing the same id again meets the existing row through the primary key rather
        // than adding a second one.
        db.execSQL("CREATE TABLE IF NOT EXISTS `app_settings` (`id` INTEGER NOT NULL, `whatsappPackage` TEXT NOT NULL, `autoReplyEnabled` INTEGER NOT NULL, `aiAssistantName` TEXT NOT NULL, `debounceMs` INTEGER NOT NULL, `awayMessageEnabled` INTEGER NOT NULL, `awayModeManual` INTEGER NOT NULL, `awayMessageText` TEXT NOT NULL, `awayOnOffline` INTEGER NOT NULL, `awayOnClosed` INTEGER NOT NULL, `backgroundServiceEnabled` INTEGER NOT NULL, `whatsappReplyLanguage` TEXT NOT NULL, `openRouterModelId` TEXT NOT NULL, `imageModelId` TEXT NOT NULL, `documentModelId` TEXT NOT NULL, `voiceModelId` TEXT NOT NULL, `fastMediaReplyEnabled` INTEGER NOT NULL, `useCustomSystemPrompt` INTEGER NOT NULL, `customSystemPrompt` TEXT NOT NULL, `smartMemoryEnabled` INTEGER NOT NULL, `orderModeEnabled` INTEGER NOT NULL, `orderAgentV2Enabled` INTEGER NOT NULL, `fastBurstReplyEnabled` INTEGER NOT NULL, `multiBubbleEnabled` INTEGER NOT NULL, `typingDelayEnabled` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // chat_messages, like the other AUTOINCREMENT tables, takes ids from SQLite's
        // sqlite_sequence counter, so an id that belonged to a deleted row is not handed out
        // again, even after clearAllTables empties the table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `chat_messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chatId` TEXT NOT NULL, `senderPhone` TEXT NOT NULL, `message` TEXT NOT NULL, `direction` TEXT NOT NULL, `messageType` TEXT NOT NULL, `modeAtWrite` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)");
        // error is the only column here without NOT NULL, matching a nullable entity field; the
        // other seven columns reject NULL, so an insert that binds null to one of them fails with
        // a constraint error.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pending_ai_requests` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chatId` TEXT NOT NULL, `mergedText` TEXT NOT NULL, `requestPayloadJson` TEXT NOT NULL, `status` TEXT NOT NULL, `retryCount` INTEGER NOT NULL, `error` TEXT, `createdAt` INTEGER NOT NULL)");
        // chatId as a TEXT primary key allows at most one row per chat. matchedAreaId,
        // pendingOrderId and lastConfirmedOrderId are the nullable columns, and no foreign key
        // links them to orders or any other table, so the schema itself does not check that they
        // point at existing rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `conversation_state` (`chatId` TEXT NOT NULL, `currentStep` TEXT NOT NULL, `pendingItemsJson` TEXT NOT NULL, `customerName` TEXT NOT NULL, `matchedAreaId` INTEGER, `deliveryAddress` TEXT NOT NULL, `pendingOrderId` INTEGER, `lastConfirmedOrderId` INTEGER, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`chatId`))");
        // phoneNormalized and displayName may both be NULL, and neither carries a unique
        // constraint, so the same contact can be stored more than once unless the writing code
        // checks first.
        db.execSQL("CREATE TABLE IF NOT EXISTS `excluded_contacts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `phoneNormalized` TEXT, `displayName` TEXT, `note` TEXT NOT NULL, `createdAt` INTEGER NOT NULL)");
        // price is REAL, so amounts are stored as binary floating point; aliasesJson is plain TEXT
        // whose content the schema does not check.
        db.execSQL("CREATE TABLE IF NOT EXISTS `inventory_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `price` REAL NOT NULL, `stock` INTEGER NOT NULL, `aliasesJson` TEXT NOT NULL, `isActive` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)");
        // confirmedAt is the only nullable column in orders. chatId and customerPhone carry no
        // index, so queries that filter on them scan the whole table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `orders` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `customerPhone` TEXT NOT NULL, `customerName` TEXT NOT NULL, `chatId` TEXT NOT NULL, `areaName` TEXT NOT NULL, `itemsJson` TEXT NOT NULL, `totalAmount` REAL NOT NULL, `status` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `confirmedAt` INTEGER)");
        // dayOfWeek is the primary key, so the table holds at most one row per day value; openTime
        // and closeTime are TEXT, so the schema does not check their format.
        db.execSQL("CREATE TABLE IF NOT EXISTS `business_hours` (`dayOfWeek` INTEGER NOT NULL, `openTime` TEXT NOT NULL, `closeTime` TEXT NOT NULL, `isClosed` INTEGER NOT NULL, PRIMARY KEY(`dayOfWeek`))");
        // Nothing constrains chatId here, so one chat can have many rows, each with its own
        // sentAt.
        db.execSQL("CREATE TABLE IF NOT EXISTS `away_sent_log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chatId` TEXT NOT NULL, `sentAt` INTEGER NOT NULL)");
        // batchId is the only nullable column, so rows can be stored before any batch is assigned
        // to them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `message_merge_buffer` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chatId` TEXT NOT NULL, `messageText` TEXT NOT NULL, `receivedAt` INTEGER NOT NULL, `batchId` TEXT)");
        // Keyed by chatId, so the table keeps at most one summary row per chat.
        db.execSQL("CREATE TABLE IF NOT EXISTS `chat_summaries` (`chatId` TEXT NOT NULL, `summary` TEXT NOT NULL, `lastUpdated` INTEGER NOT NULL, `messageCount` INTEGER NOT NULL, PRIMARY KEY(`chatId`))");
        // deals shares the price, aliasesJson, isActive and updatedAt columns with inventory_items
        // and adds TEXT title, description and priceOrDiscount; all eight columns are NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `deals` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `priceOrDiscount` TEXT NOT NULL, `price` REAL NOT NULL, `aliasesJson` TEXT NOT NULL, `isActive` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL)");
        // lastError is the only nullable column; attempts is INTEGER NOT NULL, so the entity has
        // to supply a number even for a reply not yet tried.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pending_replies` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chatId` TEXT NOT NULL, `chatName` TEXT NOT NULL, `reply` TEXT NOT NULL, `packageName` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `attempts` INTEGER NOT NULL, `lastError` TEXT)");
        // room_master_table is Room's own bookkeeping table; RoomOpenHelper reads its
        // identity_hash when opening the file to detect a schema that changed without a version
        // bump.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 is where Room looks for the hash, and INSERT OR REPLACE overwrites any earlier
        // row there. The same literal appears here and twice in the RoomOpenHelper constructor
        // call below, and all three have to match or the next open fails the identity check.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3a54f04a940b16f62bcb596ada739b42')");
      }

      // Room calls this for a destructive migration. It removes the thirteen app tables but leaves
      // room_master_table, whose row createAllTables then overwrites; all stored rows are lost.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // DROP TABLE IF EXISTS lets the remaining drops go ahead when a table is already missing.
        db.execSQL("DROP TABLE IF EXISTS `app_settings`");
        db.execSQL("DROP TABLE IF EXISTS `chat_messages`");
        db.execSQL("DROP TABLE IF EXISTS `pending_ai_requests`");
        db.execSQL("DROP TABLE IF EXISTS `conversation_state`");
        db.execSQL("DROP TABLE IF EXISTS `excluded_contacts`");
        db.execSQL("DROP TABLE IF EXISTS `inventory_items`");
        db.execSQL("DROP TABLE IF EXISTS `orders`");
        db.execSQL("DROP TABLE IF EXISTS `business_hours`");
        db.execSQL("DROP TABLE IF EXISTS `away_sent_log`");
        db.execSQL("DROP TABLE IF EXISTS `message_merge_buffer`");
        db.execSQL("DROP TABLE IF EXISTS `chat_summaries`");
        db.execSQL("DROP TABLE IF EXISTS `deals`");
        db.execSQL("DROP TABLE IF EXISTS `pending_replies`");
        // mCallbacks holds the RoomDatabase.Callback objects added on the builder and may be null
        // when none were, hence the check; copying it to a local once makes the loop work on a
        // single list.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Runs after createAllTables for a new file, so builder callbacks that write here find all
      // thirteen tables in place.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set before the tracker and callbacks run, so anything they do through this
        // RoomDatabase uses the connection just opened.
        mDatabase = db;
        // Prepares the invalidation tracker on this connection before the builder's onOpen
        // callbacks run, so work those callbacks do against the tables is seen by a tracker that
        // is already set up.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Room's FTS content-sync triggers are dropped before any migration runs so they cannot get
      // in the way of the migration's table changes.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Left empty because the schema has no FTS tables or views whose triggers would need
      // rebuilding after a migration.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Runs after migrations finish, and for a file that lacks room_master_table, checking the
      // thirteen tables one after another against the columns the entities expect. It returns on
      // the first mismatch, so one failing table hides any later ones; RoomOpenHelper then throws
      // an IllegalStateException carrying the Expected and Found text, which shows exactly what a
      // migration left different.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Expected columns for app_settings, with the map sized to its 25 entries. Each
        // TableInfo.Column takes the name, declared type, NOT NULL flag, position within the
        // primary key (1 for the key column, 0 otherwise), default value and origin.
        final HashMap<String, TableInfo.Column> _columnsAppSettings = new HashMap<String, TableInfo.Column>(25);
        // id is the only app_settings column with key position 1, matching PRIMARY KEY(`id`) in
        // createAllTables.
        _columnsAppSettings.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSettings.put("whatsappPackage", new TableInfo.Column("whatsappPackage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSettings.put("autoReplyEnabled", new TableInfo.Column("autoReplyEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSettings.put("aiAssistantName", new TableInfo.Column("aiAssistantName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSettings.put("debounceMs", new TableInfo.Column("debounceMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSettings.put("awayMessageEnabled", new TableInfo.Column("awayMessageEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSettings.put("awayModeManual", new TableInfo.Column("awayModeManual", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSettings.put("awayMessageText", new TableInfo.Column("awayMessageText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSettings.put("awayOnOffline", new TableInfo.Column("awayOnOffline", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSettings.put("awayOnClosed", new TableInfo.Column("awayOnClosed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSettings.put("backgroundServiceEnabled", new TableInfo.Column("backgroundServiceEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSettings.put("whatsappReplyLanguage", new TableInfo.Column("whatsappReplyLanguage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSettings.put("openRouterModelId", new TableInfo.Column("openRouterModelId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSettings.put("imageModelId", new TableInfo.Column("imageModelId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSettings.put("documentModelId", new TableInfo.Column("documentModelId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSettings.put("voiceModelId", new TableInfo.Column("voiceModelId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSettings.put("fastMediaReplyEnabled", new TableInfo.Column("fastMediaReplyEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSettings.put("useCustomSystemPrompt", new TableInfo.Column("useCustomSystemPrompt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSettings.put("customSystemPrompt", new TableInfo.Column("customSystemPrompt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSettings.put("smartMemoryEnabled", new TableInfo.Column("smartMemoryEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSettings.put("orderModeEnabled", new TableInfo.Column("orderModeEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSettings.put("orderAgentV2Enabled", new TableInfo.Column("orderAgentV2Enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSettings.put("fastBurstReplyEnabled", new TableInfo.Column("fastBurstReplyEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSettings.put("multiBubbleEnabled", new TableInfo.Column("multiBubbleEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppSettings.put("typingDelayEnabled", new TableInfo.Column("typingDelayEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty foreign key and index sets mean the check expects the live table to have neither;
        // an index added by a migration or by hand makes the comparison below fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppSettings = new TableInfo("app_settings", _columnsAppSettings, _foreignKeysAppSettings, _indicesAppSettings);
        final TableInfo _existingAppSettings = TableInfo.read(db, "app_settings");
        // Equality compares the table name, the columns, the foreign keys and the indices; columns
        // match when name, type affinity, NOT NULL flag and key position agree. Because every
        // expected default here is null, whatever DEFAULT the live column has is accepted, so
        // columns added with ALTER TABLE ADD COLUMN ... NOT NULL DEFAULT still pass.
        if (!_infoAppSettings.equals(_existingAppSettings)) {
          // The message names the table and the entity class it maps to, then the expected and
          // found shapes, so a failure points straight at the entity to compare.
          return new RoomOpenHelper.ValidationResult(false, "app_settings(com.restaurant.whatsappai.data.entity.AppSettingsEntity).\n"
                  + " Expected:\n" + _infoAppSettings + "\n"
                  + " Found:\n" + _existingAppSettings);
        }
        // chat_messages: eight columns, all NOT NULL, with id as the single key column.
        final HashMap<String, TableInfo.Column> _columnsChatMessages = new HashMap<String, TableInfo.Column>(8);
        _columnsChatMessages.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessages.put("chatId", new TableInfo.Column("chatId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessages.put("senderPhone", new TableInfo.Column("senderPhone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessages.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessages.put("direction", new TableInfo.Column("direction", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessages.put("messageType", new TableInfo.Column("messageType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessages.put("modeAtWrite", new TableInfo.Column("modeAtWrite", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessages.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatMessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatMessages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatMessages = new TableInfo("chat_messages", _columnsChatMessages, _foreignKeysChatMessages, _indicesChatMessages);
        final TableInfo _existingChatMessages = TableInfo.read(db, "chat_messages");
        if (!_infoChatMessages.equals(_existingChatMessages)) {
          return new RoomOpenHelper.ValidationResult(false, "chat_messages(com.restaurant.whatsappai.data.entity.ChatMessageEntity).\n"
                  + " Expected:\n" + _infoChatMessages + "\n"
                  + " Found:\n" + _existingChatMessages);
        }
        // pending_ai_requests: error is built with notNull false, matching the nullable column in
        // createAllTables; marking it true here would fail validation for any file created from
        // that SQL.
        final HashMap<String, TableInfo.Column> _columnsPendingAiRequests = new HashMap<String, TableInfo.Column>(8);
        _columnsPendingAiRequests.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingAiRequests.put("chatId", new TableInfo.Column("chatId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingAiRequests.put("mergedText", new TableInfo.Column("mergedText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingAiRequests.put("requestPayloadJson", new TableInfo.Column("requestPayloadJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingAiRequests.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingAiRequests.put("retryCount", new TableInfo.Column("retryCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingAiRequests.put("error", new TableInfo.Column("error", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingAiRequests.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPendingAiRequests = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPendingAiRequests = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPendingAiRequests = new TableInfo("pending_ai_requests", _columnsPendingAiRequests, _foreignKeysPendingAiRequests, _indicesPendingAiRequests);
        final TableInfo _existingPendingAiRequests = TableInfo.read(db, "pending_ai_requests");
        if (!_infoPendingAiRequests.equals(_existingPendingAiRequests)) {
          return new RoomOpenHelper.ValidationResult(false, "pending_ai_requests(com.restaurant.whatsappai.data.entity.PendingAiRequestEntity).\n"
                  + " Expected:\n" + _infoPendingAiRequests + "\n"
                  + " Found:\n" + _existingPendingAiRequests);
        }
        // conversation_state: chatId holds key position 1, and the three INTEGER id columns are
        // expected nullable, as created above.
        final HashMap<String, TableInfo.Column> _columnsConversationState = new HashMap<String, TableInfo.Column>(9);
        _columnsConversationState.put("chatId", new TableInfo.Column("chatId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationState.put("currentStep", new TableInfo.Column("currentStep", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationState.put("pendingItemsJson", new TableInfo.Column("pendingItemsJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationState.put("customerName", new TableInfo.Column("customerName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationState.put("matchedAreaId", new TableInfo.Column("matchedAreaId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationState.put("deliveryAddress", new TableInfo.Column("deliveryAddress", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationState.put("pendingOrderId", new TableInfo.Column("pendingOrderId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationState.put("lastConfirmedOrderId", new TableInfo.Column("lastConfirmedOrderId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationState.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConversationState = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConversationState = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConversationState = new TableInfo("conversation_state", _columnsConversationState, _foreignKeysConversationState, _indicesConversationState);
        final TableInfo _existingConversationState = TableInfo.read(db, "conversation_state");
        if (!_infoConversationState.equals(_existingConversationState)) {
          return new RoomOpenHelper.ValidationResult(false, "conversation_state(com.restaurant.whatsappai.data.entity.ConversationStateEntity).\n"
                  + " Expected:\n" + _infoConversationState + "\n"
                  + " Found:\n" + _existingConversationState);
        }
        // excluded_contacts: phoneNormalized and displayName are expected nullable, note and
        // createdAt NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsExcludedContacts = new HashMap<String, TableInfo.Column>(5);
        _columnsExcludedContacts.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExcludedContacts.put("phoneNormalized", new TableInfo.Column("phoneNormalized", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExcludedContacts.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExcludedContacts.put("note", new TableInfo.Column("note", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExcludedContacts.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExcludedContacts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExcludedContacts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExcludedContacts = new TableInfo("excluded_contacts", _columnsExcludedContacts, _foreignKeysExcludedContacts, _indicesExcludedContacts);
        final TableInfo _existingExcludedContacts = TableInfo.read(db, "excluded_contacts");
        if (!_infoExcludedContacts.equals(_existingExcludedContacts)) {
          return new RoomOpenHelper.ValidationResult(false, "excluded_contacts(com.restaurant.whatsappai.data.entity.ExcludedContactEntity).\n"
                  + " Expected:\n" + _infoExcludedContacts + "\n"
                  + " Found:\n" + _existingExcludedContacts);
        }
        // inventory_items: price must have REAL affinity; a migration that declared it INTEGER
        // would fail here even though SQLite would still store decimal values in it.
        final HashMap<String, TableInfo.Column> _columnsInventoryItems = new HashMap<String, TableInfo.Column>(7);
        _columnsInventoryItems.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryItems.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryItems.put("price", new TableInfo.Column("price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryItems.put("stock", new TableInfo.Column("stock", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryItems.put("aliasesJson", new TableInfo.Column("aliasesJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryItems.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventoryItems.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInventoryItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInventoryItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInventoryItems = new TableInfo("inventory_items", _columnsInventoryItems, _foreignKeysInventoryItems, _indicesInventoryItems);
        final TableInfo _existingInventoryItems = TableInfo.read(db, "inventory_items");
        if (!_infoInventoryItems.equals(_existingInventoryItems)) {
          return new RoomOpenHelper.ValidationResult(false, "inventory_items(com.restaurant.whatsappai.data.entity.InventoryItemEntity).\n"
                  + " Expected:\n" + _infoInventoryItems + "\n"
                  + " Found:\n" + _existingInventoryItems);
        }
        // orders: ten columns, with confirmedAt the only one expected nullable.
        final HashMap<String, TableInfo.Column> _columnsOrders = new HashMap<String, TableInfo.Column>(10);
        _columnsOrders.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrders.put("customerPhone", new TableInfo.Column("customerPhone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrders.put("customerName", new TableInfo.Column("customerName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrders.put("chatId", new TableInfo.Column("chatId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrders.put("areaName", new TableInfo.Column("areaName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrders.put("itemsJson", new TableInfo.Column("itemsJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrders.put("totalAmount", new TableInfo.Column("totalAmount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrders.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrders.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrders.put("confirmedAt", new TableInfo.Column("confirmedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOrders = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOrders = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOrders = new TableInfo("orders", _columnsOrders, _foreignKeysOrders, _indicesOrders);
        final TableInfo _existingOrders = TableInfo.read(db, "orders");
        if (!_infoOrders.equals(_existingOrders)) {
          return new RoomOpenHelper.ValidationResult(false, "orders(com.restaurant.whatsappai.data.entity.OrderEntity).\n"
                  + " Expected:\n" + _infoOrders + "\n"
                  + " Found:\n" + _existingOrders);
        }
        // business_hours: the key column is dayOfWeek rather than an id, so dayOfWeek carries key
        // position 1.
        final HashMap<String, TableInfo.Column> _columnsBusinessHours = new HashMap<String, TableInfo.Column>(4);
        _columnsBusinessHours.put("dayOfWeek", new TableInfo.Column("dayOfWeek", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusinessHours.put("openTime", new TableInfo.Column("openTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusinessHours.put("closeTime", new TableInfo.Column("closeTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusinessHours.put("isClosed", new TableInfo.Column("isClosed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBusinessHours = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBusinessHours = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBusinessHours = new TableInfo("business_hours", _columnsBusinessHours, _foreignKeysBusinessHours, _indicesBusinessHours);
        final TableInfo _existingBusinessHours = TableInfo.read(db, "business_hours");
        if (!_infoBusinessHours.equals(_existingBusinessHours)) {
          return new RoomOpenHelper.ValidationResult(false, "business_hours(com.restaurant.whatsappai.data.entity.BusinessHoursEntity).\n"
                  + " Expected:\n" + _infoBusinessHours + "\n"
                  + " Found:\n" + _existingBusinessHours);
        }
        // away_sent_log: three columns, all NOT NULL, checked the same way as the tables above.
        final HashMap<String, TableInfo.Column> _columnsAwaySentLog = new HashMap<String, TableInfo.Column>(3);
        _columnsAwaySentLog.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAwaySentLog.put("chatId", new TableInfo.Column("chatId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAwaySentLog.put("sentAt", new TableInfo.Column("sentAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAwaySentLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAwaySentLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAwaySentLog = new TableInfo("away_sent_log", _columnsAwaySentLog, _foreignKeysAwaySentLog, _indicesAwaySentLog);
        final TableInfo _existingAwaySentLog = TableInfo.read(db, "away_sent_log");
        if (!_infoAwaySentLog.equals(_existingAwaySentLog)) {
          return new RoomOpenHelper.ValidationResult(false, "away_sent_log(com.restaurant.whatsappai.data.entity.AwaySentLogEntity).\n"
                  + " Expected:\n" + _infoAwaySentLog + "\n"
                  + " Found:\n" + _existingAwaySentLog);
        }
        // message_merge_buffer: batchId is the one column expected nullable.
        final HashMap<String, TableInfo.Column> _columnsMessageMergeBuffer = new HashMap<String, TableInfo.Column>(5);
        _columnsMessageMergeBuffer.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageMergeBuffer.put("chatId", new TableInfo.Column("chatId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageMergeBuffer.put("messageText", new TableInfo.Column("messageText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageMergeBuffer.put("receivedAt", new TableInfo.Column("receivedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageMergeBuffer.put("batchId", new TableInfo.Column("batchId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageMergeBuffer = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessageMergeBuffer = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessageMergeBuffer = new TableInfo("message_merge_buffer", _columnsMessageMergeBuffer, _foreignKeysMessageMergeBuffer, _indicesMessageMergeBuffer);
        final TableInfo _existingMessageMergeBuffer = TableInfo.read(db, "message_merge_buffer");
        if (!_infoMessageMergeBuffer.equals(_existingMessageMergeBuffer)) {
          return new RoomOpenHelper.ValidationResult(false, "message_merge_buffer(com.restaurant.whatsappai.data.entity.MessageMergeBufferEntity).\n"
                  + " Expected:\n" + _infoMessageMergeBuffer + "\n"
                  + " Found:\n" + _existingMessageMergeBuffer);
        }
        // chat_summaries: chatId holds key position 1, so a live table keyed differently fails.
        final HashMap<String, TableInfo.Column> _columnsChatSummaries = new HashMap<String, TableInfo.Column>(4);
        _columnsChatSummaries.put("chatId", new TableInfo.Column("chatId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatSummaries.put("summary", new TableInfo.Column("summary", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatSummaries.put("lastUpdated", new TableInfo.Column("lastUpdated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatSummaries.put("messageCount", new TableInfo.Column("messageCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatSummaries = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatSummaries = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatSummaries = new TableInfo("chat_summaries", _columnsChatSummaries, _foreignKeysChatSummaries, _indicesChatSummaries);
        final TableInfo _existingChatSummaries = TableInfo.read(db, "chat_summaries");
        if (!_infoChatSummaries.equals(_existingChatSummaries)) {
          return new RoomOpenHelper.ValidationResult(false, "chat_summaries(com.restaurant.whatsappai.data.entity.ChatSummaryEntity).\n"
                  + " Expected:\n" + _infoChatSummaries + "\n"
                  + " Found:\n" + _existingChatSummaries);
        }
        // deals: eight NOT NULL columns, with price expected to have REAL affinity.
        final HashMap<String, TableInfo.Column> _columnsDeals = new HashMap<String, TableInfo.Column>(8);
        _columnsDeals.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeals.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeals.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeals.put("priceOrDiscount", new TableInfo.Column("priceOrDiscount", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeals.put("price", new TableInfo.Column("price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeals.put("aliasesJson", new TableInfo.Column("aliasesJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeals.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeals.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeals = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeals = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeals = new TableInfo("deals", _columnsDeals, _foreignKeysDeals, _indicesDeals);
        final TableInfo _existingDeals = TableInfo.read(db, "deals");
        if (!_infoDeals.equals(_existingDeals)) {
          return new RoomOpenHelper.ValidationResult(false, "deals(com.restaurant.whatsappai.data.entity.DealEntity).\n"
                  + " Expected:\n" + _infoDeals + "\n"
                  + " Found:\n" + _existingDeals);
        }
        // pending_replies: lastError is expected nullable and attempts NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsPendingReplies = new HashMap<String, TableInfo.Column>(8);
        _columnsPendingReplies.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingReplies.put("chatId", new TableInfo.Column("chatId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingReplies.put("chatName", new TableInfo.Column("chatName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingReplies.put("reply", new TableInfo.Column("reply", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingReplies.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingReplies.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingReplies.put("attempts", new TableInfo.Column("attempts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingReplies.put("lastError", new TableInfo.Column("lastError", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPendingReplies = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPendingReplies = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPendingReplies = new TableInfo("pending_replies", _columnsPendingReplies, _foreignKeysPendingReplies, _indicesPendingReplies);
        final TableInfo _existingPendingReplies = TableInfo.read(db, "pending_replies");
        if (!_infoPendingReplies.equals(_existingPendingReplies)) {
          return new RoomOpenHelper.ValidationResult(false, "pending_replies(com.restaurant.whatsappai.data.entity.PendingReplyEntity).\n"
                  + " Expected:\n" + _infoPendingReplies + "\n"
                  + " Found:\n" + _existingPendingReplies);
        }
        // Reached only when all thirteen tables matched; a valid result needs no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3a54f04a940b16f62bcb596ada739b42", "3a54f04a940b16f62bcb596ada739b42");
    // config.name is the database name given to the builder, which Room leaves null for an
    // in-memory database. The callback attached here is the RoomOpenHelper built above, so the
    // create, upgrade and open callbacks of this helper all go through the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory comes from the builder, so the SQLite implementation is chosen there; this
    // method only supplies the configuration.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Tells the invalidation tracker which tables exist so observable DAO queries can watch them.
  // Observing a table name not in this list throws IllegalArgumentException, so a new table has to
  // be added here as well as in createAllTables.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views, so both maps are empty; the second map would otherwise
    // name the base tables each view reads.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The names are written exactly as in the CREATE TABLE statements, so writes to any of these
    // thirteen tables reach the tracker.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "app_settings", "chat_messages", "pending_ai_requests", "conversation_state", "excluded_contacts", "inventory_items", "orders", "business_hours", "away_sent_log", "message_merge_buffer", "chat_summaries", "deals", "pending_replies");
  }

  // Deletes every row of the thirteen tables while keeping the schema, then tries to give the
  // freed space back to the file system.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries, since
    // the deletes and VACUUM can take a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction, so either every table is emptied or, if a DELETE
      // throws, setTransactionSuccessful is skipped and endTransaction rolls all of them back.
      super.beginTransaction();
      // DELETE without WHERE leaves the sqlite_sequence counters of the AUTOINCREMENT tables in
      // place, so new ids continue above the highest id handed out before the clear.
      _db.execSQL("DELETE FROM `app_settings`");
      _db.execSQL("DELETE FROM `chat_messages`");
      _db.execSQL("DELETE FROM `pending_ai_requests`");
      _db.execSQL("DELETE FROM `conversation_state`");
      _db.execSQL("DELETE FROM `excluded_contacts`");
      _db.execSQL("DELETE FROM `inventory_items`");
      _db.execSQL("DELETE FROM `orders`");
      _db.execSQL("DELETE FROM `business_hours`");
      _db.execSQL("DELETE FROM `away_sent_log`");
      _db.execSQL("DELETE FROM `message_merge_buffer`");
      _db.execSQL("DELETE FROM `chat_summaries`");
      _db.execSQL("DELETE FROM `deals`");
      _db.execSQL("DELETE FROM `pending_replies`");
      // Marks the batch for commit; without it endTransaction would undo the deletes.
      super.setTransactionSuccessful();
    } finally {
      // Ending the transaction commits the deletes and lets the invalidation tracker pick up the
      // changed tables, so observers re-query and see empty results.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If clearAllTables was called inside an outer
      // transaction, for example from runInTransaction, the endTransaction above only closes the
      // inner level, inTransaction stays true and VACUUM is skipped; the rows are gone once the
      // outer transaction commits.
      if (!_db.inTransaction()) {
        // VACUUM rewrites the file without the freed pages, so the database shrinks after large
        // deletes.
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation reports needing; Room
  // checks this against the converter instances added to the builder and fails initialization when
  // a required one is missing.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // One entry per DAO; the lists come from the DAO implementations, so this method does not
    // change when a DAO's converter needs do.
    _typeConvertersMap.put(AppSettingsDao.class, AppSettingsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChatMessageDao.class, ChatMessageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PendingAiRequestDao.class, PendingAiRequestDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ConversationStateDao.class, ConversationStateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ExcludedContactDao.class, ExcludedContactDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(InventoryDao.class, InventoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OrderDao.class, OrderDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BusinessHoursDao.class, BusinessHoursDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AwaySentLogDao.class, AwaySentLogDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MergeBufferDao.class, MergeBufferDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChatSummaryDao.class, ChatSummaryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DealDao.class, DealDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PendingReplyDao.class, PendingReplyDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No AutoMigrationSpec classes are required, so the set is empty; with getAutoMigrations also
  // empty, version upgrades depend on migrations registered on the builder or on destructive
  // fallback.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Returns a new empty list, so Room adds no automatic migrations for this database.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Double-checked lazy creation: the first read skips the lock once the DAO exists, and the
  // second check inside the lock stops two threads that both saw null from building two instances.
  // If threads A and B call this together, A builds the DAO under the lock, and B, entering next,
  // finds the field set and returns A's instance.
  @Override
  public AppSettingsDao appSettingsDao() {
    if (_appSettingsDao != null) {
      return _appSettingsDao;
    } else {
      // The lock is this database object, shared with the other twelve getters, so building one
      // DAO briefly holds up first calls to the others.
      synchronized(this) {
        if(_appSettingsDao == null) {
          // The DAO is built with this database, so its queries run on this database's connection
          // and its observable queries use this database's invalidation tracker.
          _appSettingsDao = new AppSettingsDao_Impl(this);
        }
        // Returning from inside the lock reads the field after the write, so the caller receives
        // the single cached instance.
        return _appSettingsDao;
      }
    }
  }

  // Same double-checked pattern; ChatMessageDao_Impl is created on the first call and the cached
  // instance is reused after that.
  @Override
  public ChatMessageDao chatMessageDao() {
    if (_chatMessageDao != null) {
      return _chatMessageDao;
    } else {
      synchronized(this) {
        if(_chatMessageDao == null) {
          _chatMessageDao = new ChatMessageDao_Impl(this);
        }
        return _chatMessageDao;
      }
    }
  }

  // Same pattern for the pending AI request DAO: built once under the shared lock, then returned
  // without locking.
  @Override
  public PendingAiRequestDao pendingAiRequestDao() {
    if (_pendingAiRequestDao != null) {
      return _pendingAiRequestDao;
    } else {
      synchronized(this) {
        if(_pendingAiRequestDao == null) {
          _pendingAiRequestDao = new PendingAiRequestDao_Impl(this);
        }
        return _pendingAiRequestDao;
      }
    }
  }

  // Lazily builds ConversationStateDao_Impl once; later calls read the volatile field and skip the
  // lock.
  @Override
  public ConversationStateDao conversationStateDao() {
    if (_conversationStateDao != null) {
      return _conversationStateDao;
    } else {
      synchronized(this) {
        if(_conversationStateDao == null) {
          _conversationStateDao = new ConversationStateDao_Impl(this);
        }
        return _conversationStateDao;
      }
    }
  }

  // Lazily builds ExcludedContactDao_Impl once; a second thread arriving during creation waits on
  // the lock and then reuses it.
  @Override
  public ExcludedContactDao excludedContactDao() {
    if (_excludedContactDao != null) {
      return _excludedContactDao;
    } else {
      synchronized(this) {
        if(_excludedContactDao == null) {
          _excludedContactDao = new ExcludedContactDao_Impl(this);
        }
        return _excludedContactDao;
      }
    }
  }

  // Lazily builds InventoryDao_Impl once under the shared lock.
  @Override
  public InventoryDao inventoryDao() {
    if (_inventoryDao != null) {
      return _inventoryDao;
    } else {
      synchronized(this) {
        if(_inventoryDao == null) {
          _inventoryDao = new InventoryDao_Impl(this);
        }
        return _inventoryDao;
      }
    }
  }

  // Lazily builds OrderDao_Impl once under the shared lock; the unlocked check keeps repeated
  // calls cheap.
  @Override
  public OrderDao orderDao() {
    if (_orderDao != null) {
      return _orderDao;
    } else {
      synchronized(this) {
        if(_orderDao == null) {
          _orderDao = new OrderDao_Impl(this);
        }
        return _orderDao;
      }
    }
  }

  // Lazily builds BusinessHoursDao_Impl once under the shared lock.
  @Override
  public BusinessHoursDao businessHoursDao() {
    if (_businessHoursDao != null) {
      return _businessHoursDao;
    } else {
      synchronized(this) {
        if(_businessHoursDao == null) {
          _businessHoursDao = new BusinessHoursDao_Impl(this);
        }
        return _businessHoursDao;
      }
    }
  }

  // Lazily builds AwaySentLogDao_Impl once under the shared lock.
  @Override
  public AwaySentLogDao awaySentLogDao() {
    if (_awaySentLogDao != null) {
      return _awaySentLogDao;
    } else {
      synchronized(this) {
        if(_awaySentLogDao == null) {
          _awaySentLogDao = new AwaySentLogDao_Impl(this);
        }
        return _awaySentLogDao;
      }
    }
  }

  // Lazily builds MergeBufferDao_Impl once under the shared lock.
  @Override
  public MergeBufferDao mergeBufferDao() {
    if (_mergeBufferDao != null) {
      return _mergeBufferDao;
    } else {
      synchronized(this) {
        if(_mergeBufferDao == null) {
          _mergeBufferDao = new MergeBufferDao_Impl(this);
        }
        return _mergeBufferDao;
      }
    }
  }

  // Lazily builds ChatSummaryDao_Impl once under the shared lock.
  @Override
  public ChatSummaryDao chatSummaryDao() {
    if (_chatSummaryDao != null) {
      return _chatSummaryDao;
    } else {
      synchronized(this) {
        if(_chatSummaryDao == null) {
          _chatSummaryDao = new ChatSummaryDao_Impl(this);
        }
        return _chatSummaryDao;
      }
    }
  }

  // Lazily builds DealDao_Impl once under the shared lock.
  @Override
  public DealDao dealDao() {
    if (_dealDao != null) {
      return _dealDao;
    } else {
      synchronized(this) {
        if(_dealDao == null) {
          _dealDao = new DealDao_Impl(this);
        }
        return _dealDao;
      }
    }
  }

  // Lazily builds PendingReplyDao_Impl once under the shared lock, the last of the thirteen cached
  // DAOs.
  @Override
  public PendingReplyDao pendingReplyDao() {
    if (_pendingReplyDao != null) {
      return _pendingReplyDao;
    } else {
      synchronized(this) {
        if(_pendingReplyDao == null) {
          _pendingReplyDao = new PendingReplyDao_Impl(this);
        }
        return _pendingReplyDao;
      }
    }
  }
}
