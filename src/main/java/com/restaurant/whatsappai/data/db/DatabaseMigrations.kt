package com.restaurant.whatsappai.data.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Explicit Room migrations.
 *
 *  - 19 → 20: No schema change; only registers the step in Room's migration graph.
 *  - 20 → 21: Adds the orderAgentV2Enabled feature flag column.
 */
object DatabaseMigrations {

    /**
     * No-op on the schema itself — the pre-existing tables are untouched.
     * The Migration still claims the 19→20 step in Room's migration graph.
     */
    val MIGRATION_19_20 = object : Migration(19, 20) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // Intentionally empty — see the doc above.
        }
    }

    /**
     * NOT NULL needs a DEFAULT so existing rows get a value. 1 matches the entity's default of
     * true, since Room stores Boolean as INTEGER.
     */
    val MIGRATION_20_21 = object : Migration(20, 21) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL(
                "ALTER TABLE app_settings ADD COLUMN orderAgentV2Enabled INTEGER NOT NULL DEFAULT 1"
            )
        }
    }

    /**
     * A new Migration must be appended here to be registered with the others.
     */
    val ALL: Array<Migration> = arrayOf(
        MIGRATION_19_20,
        MIGRATION_20_21
    )
}
