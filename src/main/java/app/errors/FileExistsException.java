/*
 * The target name is taken and the conflict policy is FAIL.
 */
package app.errors;

public class FileExistsException extends FileException {
    public FileExistsException(String fileName) {
        super("FILE_EXISTS", "File already exists: " + fileName);
    }
}
