package app.compat2;

/** Stand-in for the Alipay SDK's sequence-number lock class: its Class object guards the record counter. */
public final class SequenceLock {
   private SequenceLock() {
   }
}
