/*
 * Shows the first value of a progress batch on the upload task's bar and label, for example 42 as
 * "42 %"; any error, such as an empty array, is ignored.
 */
package unnamed;

class ProgressUpdateRunnable implements Runnable {
    final Integer[] progress;
    final FileUploadTask task;

    ProgressUpdateRunnable(FileUploadTask uploadTask, Integer[] progressArray) {
        this.task = uploadTask;
        this.progress = progressArray;
    }

    @Override
    public void run() {
        try {
            task.progressBar.setProgress(progress[0]);
            task.percentText.setText(progress[0] + " %");
        } catch (Exception ig) {
        }
    }
}
