/*
 * Empty marker interface that the model beans implement to share a common type.
 */
package jp.co.cyvatro.auth.base

interface Storable
