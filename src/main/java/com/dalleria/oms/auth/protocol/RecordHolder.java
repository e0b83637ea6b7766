/*
 * Holds a final Controller together with two mutable arrays, one of KeyHandleRecord and one of
 * ValueEntry, which callers fill through the setters and read back through the getters. The arrays
 * are kept and handed out as the same references, so changes made by either side show on the
 * other. toString writes the values before the records, with decoded labels between them.
 */
package com.dalleria.oms.auth.protocol;

import com.dalleria.oms.asm.command.RegisterIn;
import com.dalleria.oms.auth.message.KeyHandleRecord;
import com.dalleria.oms.auth.utility.ExecutorHelper;
import com.dalleria.oms.auth.utility.ValueEntry;

import java.util.Arrays;

class RecordHolder {
    private KeyHandleRecord[] records;

    private ValueEntry[] values;

  public final Controller controller;

  private RecordHolder(Controller controller) {
    this.controller = controller;
  }

  /**
   * The marker argument is never read; it only gives this constructor a signature different from
   * the private one it delegates to.
   */
  public RecordHolder(Controller controller, ConstructorMarker marker) {
    this(controller);
  }

  public void setRecords(KeyHandleRecord[] records) {
    this.records = records;
  }

  public void setValues(ValueEntry[] values) {
    this.values = values;
  }

  public KeyHandleRecord[] getRecords() {
    return this.records;
  }

  public ValueEntry[] getValues() {
    return this.values;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(ExecutorHelper.unscramble(""));
    builder.append(Arrays.toString(this.values));
    builder.append(RegisterIn.decode(""));
    builder.append(Arrays.toString(this.records));
    builder.append(ExecutorHelper.unscramble(""));
    return builder.toString();
  }
}
