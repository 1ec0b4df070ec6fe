package J;

import java.io.Serializable;

/** Stand-in for profileinstaller's ProfileInstaller.DiagnosticsCallback under its short name: d = a result code with its data, t = a diagnostic. */
public interface a_2 {
   void d(int code, Serializable data);

   void t();
}
