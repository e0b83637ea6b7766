/*
 * Marks classes with a flag kept at runtime, so reflection can read it.
 */
package jp.co.cyvatro.auth.utils

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Cancelable
