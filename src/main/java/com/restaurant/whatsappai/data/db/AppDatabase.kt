/*
 * Declares the Room database that holds thirteen entity tables at schema version 23 and hands out
 * one DAO per table group through abstract accessors. Room's annotation processor writes the
 * concrete class and each DAO implementation, so callers reach the data only through these
 * accessors on a built instance.
 */
package com.restaurant.whatsappai.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.restaurant.whatsappai.data.dao.AppSettingsDao
import com.restaurant.whatsappai.data.dao.AwaySentLogDao
import com.restaurant.whatsappai.data.dao.BusinessHoursDao
import com.restaurant.whatsappai.data.dao.ChatMessageDao
import com.restaurant.whatsappai.data.dao.ChatSummaryDao
import com.restaurant.whatsappai.data.dao.ConversationStateDao
import com.restaurant.whatsappai.data.dao.DealDao
import com.restaurant.whatsappai.data.dao.ExcludedContactDao
import com.restaurant.whatsappai.data.dao.InventoryDao
import com.restaurant.whatsappai.data.dao.MergeBufferDao
import com.restaurant.whatsappai.data.dao.OrderDao
import com.restaurant.whatsappai.data.dao.PendingAiRequestDao
import com.restaurant.whatsappai.data.dao.PendingReplyDao
import com.restaurant.whatsappai.data.entity.AppSettingsEntity
import com.restaurant.whatsappai.data.entity.AwaySentLogEntity
import com.restaurant.whatsappai.data.entity.BusinessHoursEntity
import com.restaurant.whatsappai.data.entity.ChatMessageEntity
import com.restaurant.whatsappai.data.entity.ChatSummaryEntity
import com.restaurant.whatsappai.data.entity.ConversationStateEntity
import com.restaurant.whatsappai.data.entity.DealEntity
import com.restaurant.whatsappai.data.entity.ExcludedContactEntity
import com.restaurant.whatsappai.data.entity.InventoryItemEntity
import com.restaurant.whatsappai.data.entity.MessageMergeBufferEntity
import com.restaurant.whatsappai.data.entity.OrderEntity
import com.restaurant.whatsappai.data.entity.PendingAiRequestEntity
import com.restaurant.whatsappai.data.entity.PendingReplyEntity

/**
 * Every entity class listed here becomes a table. Changing any entity's columns needs the version
 * raised, and Room then needs a migration path from the old version to open an existing file. With
 * exportSchema false, Room writes no schema JSON to check migrations against.
 */
@Database(
    entities = [
        AppSettingsEntity::class,
        ChatMessageEntity::class,
        PendingAiRequestEntity::class,
        ConversationStateEntity::class,
        ExcludedContactEntity::class,
        InventoryItemEntity::class,
        OrderEntity::class,
        BusinessHoursEntity::class,
        AwaySentLogEntity::class,
        MessageMergeBufferEntity::class,
        ChatSummaryEntity::class,
        DealEntity::class,
        PendingReplyEntity::class
    ],
    version = 23,
    exportSchema = false
)
/**
 * Kept abstract and extending RoomDatabase because Room generates the subclass that implements
 * every accessor below.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun appSettingsDao(): AppSettingsDao
    abstract fun chatMessageDao(): ChatMessageDao

    abstract fun pendingAiRequestDao(): PendingAiRequestDao
    abstract fun conversationStateDao(): ConversationStateDao
    abstract fun excludedContactDao(): ExcludedContactDao
    abstract fun inventoryDao(): InventoryDao
    abstract fun orderDao(): OrderDao

    abstract fun businessHoursDao(): BusinessHoursDao
    abstract fun awaySentLogDao(): AwaySentLogDao

    abstract fun mergeBufferDao(): MergeBufferDao

    abstract fun chatSummaryDao(): ChatSummaryDao

    abstract fun dealDao(): DealDao

    /**
     * Room rejects at compile time a DAO whose queries name a table missing from the entities list
     * above.
     */
    abstract fun pendingReplyDao(): PendingReplyDao
}
