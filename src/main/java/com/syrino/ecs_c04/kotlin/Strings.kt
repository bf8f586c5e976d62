/*
 * Two thin wrappers around String's contains and structural equality.
 */
package com.syrino.ecs_c04.kotlin

fun String.contain(other: String): Boolean = contains(other)

fun equal(a: String, b: String): Boolean = a == b
