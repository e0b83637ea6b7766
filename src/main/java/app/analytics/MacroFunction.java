/*
 * Expands a named macro through the interpreter given at construction, and refuses names already
 * on that interpreter's macro stack.
 */
package app.analytics;

public final class MacroFunction implements Function {
   /**
    * The field is static and holds the interpreter from the most recent construction.
    */
   public static Interpreter interpreter;

   /**
    * Evaluate uses this per-instance reference, so later constructions that replace the static
    * field do not change it.
    */
   private final Interpreter boundInterpreter;

   public MacroFunction(Interpreter interpreter) {
      MacroFunction.interpreter = interpreter;
      this.boundInterpreter = interpreter;
   }

   @Override
   public final Value evaluate(EvaluationContext context, Value... args) {
      com.google.android.gms.common.internal.f_2.a(args != null);
      com.google.android.gms.common.internal.f_2.a(args.length == 1);
      com.google.android.gms.common.internal.f_2.a(args[0] instanceof StringValue);
      Interpreter current = boundInterpreter;
      String macroName = ((StringValue)args[0]).value;
      // A name already on the stack would expand into itself, so the whole chain is reported
      // instead.
      if (current.macroStack.contains(macroName)) {
         String previous = current.macroStack.toString();
         // 77 is the combined length of the two fixed text pieces, so the builder is sized to the
         // exact message length.
         int capacity = String.valueOf(macroName).length() + 77 + String.valueOf(previous).length();
         String message = new StringBuilder(capacity).append("Macro cycle detected.  Current macro reference: ").append(macroName)
               .append(". Previous macro references: ").append(previous).toString();
         throw new IllegalStateException(message);
      }
      // The depth is reset to 0 before every top-level expansion.
      current.depth = 0;
      return current.expand(macroName);
   }
}
