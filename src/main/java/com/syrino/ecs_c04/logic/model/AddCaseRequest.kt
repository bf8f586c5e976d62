/*
 * Holds one add-case request as sixteen read-only, non-null String properties, set at construction
 * with no defaults or checks.
 */
package com.syrino.ecs_c04.logic.model

/**
 * Not a data class, so equality compares instances rather than field values.
 */
class AddCaseRequest(
    val id: String,
    val entCode: String,
    val fymc: String,
    val caseType: String,
    val ah: String,
    val ajMc: String,
    val ajlxId: String,
    val ajlxMc: String,
    val ayId: String,
    val ayMs: String,
    val larq: String,
    val bdje: String,
    val cbbmCode: String,
    val cbbmMc: String,
    val cbrCode: String,
    val cbrMc: String
)
