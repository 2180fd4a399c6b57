/*
 * Receives an operation's outcome as a path and an integer result code.
 */
package app.archive;

public interface OperationListener
{
    void onResult(String outerPath, int resultCode);
}
