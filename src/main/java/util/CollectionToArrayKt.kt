/*
 * Copies a collection's elements into an array without trusting its reported size, trimming or
 * growing as the iterator yields fewer or more elements. The second function can reuse a caller's
 * array.
 */
package util

public val EMPTY_ARRAY: Array<Any?> = arrayOfNulls(0)

public fun Collection<*>.toArray(): Array<Any?> {
  val size = size
  // An empty collection returns the shared empty array, not a new one.
  if (size == 0) return EMPTY_ARRAY
  val it = iterator()
  if (!it.hasNext()) return EMPTY_ARRAY
  var result = arrayOfNulls<Any?>(size)
  var i = 0
  while (true) {
    result[i] = it.next()
    if (++i >= result.size) {
      if (!it.hasNext()) return result
      // Grows by half again: a collection that reports 4 elements but yields a 5th gets room for
      // (4*3+1)>>>1 = 6.
      val newSize = (i * 3 + 1).ushr(1)
      val newCapacity = when {
        newSize > i -> newSize
        // When growth overflows past i, the capacity is capped at Int.MAX_VALUE - 2; at that cap
        // the next growth throws OutOfMemoryError.
        i < Int.MAX_VALUE - 2 -> Int.MAX_VALUE - 2
        else -> throw OutOfMemoryError()
      }
      result = result.copyOf(newCapacity)
    } else if (!it.hasNext()) {
      // The iterator ended early, so the copy is trimmed to the i elements actually read.
      return result.copyOf(i)
    }
  }
}

/**
 * Fills the caller's array when it holds at least size elements; otherwise allocates one of the
 * same component type.
 */
@Suppress("UNCHECKED_CAST")
public fun <T> Collection<T>.toArrayWith(array: Array<Any?>):  Array<Any?> {
  val size = size
  if (size == 0) {
    // On empty input, the slot just after the last element, here index 0, is set to null.
    if (array.isNotEmpty()) array[0] = null
    return array
  }
  val it = iterator()
  if (!it.hasNext()) {
    if (array.isNotEmpty()) array[0] = null
    return array
  }
  var result = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
  var i = 0
  while (true) {
    result[i] = it.next()
    if (++i >= result.size) {
      if (!it.hasNext()) return result
      val newSize = (i * 3 + 1).ushr(1)
      val newCapacity = when {
        newSize > i -> newSize
        i < Int.MAX_VALUE - 2 -> Int.MAX_VALUE - 2
        else -> throw OutOfMemoryError()
      }
      result = result.copyOf(newCapacity)
    } else if (!it.hasNext()) {
      // Only a reused caller array reaches here, and it is left at its full length with null after
      // the last element.
      if (result === array) {
        array[i] = null // null-terminate
        return array
      } else {
        return result.copyOf(i)
      }
    }
  }
}
