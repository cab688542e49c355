/*
 * Room entity row pairing a date string with two loads, their ratio and a status code, all
 * nullable and defaulting to null.
 */
package cn.zalvelio.www.database.entity.query

import androidx.room.Entity

@Entity
data class TrainingEntity(
    var date: String? = null,
    var longLoad: Float?=null,
    var shortLoad: Float?=null,
    var loadRatio: Float?=null,
    var status: Int?=null
)
