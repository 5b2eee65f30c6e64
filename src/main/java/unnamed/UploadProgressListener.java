/*
 * Turns bytes written into a percent of the task's contentLength and posts it; for example, 512 of
 * 2048 bytes gives 25.
 */
package unnamed;

class UploadProgressListener implements ProgressListener {

    final FileUploadTask task;

    UploadProgressListener(FileUploadTask uploadTask) {
        this.task = uploadTask;
    }

    @Override
    public void onProgress(long numBytes) {
        task.postProgress((int) ((numBytes / (float) task.contentLength) * 100));
    }
}
