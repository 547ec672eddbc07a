// Stand-in for the host platform: a log, which writes nothing here.
package kd.bos.logging;

public interface Log {
}
