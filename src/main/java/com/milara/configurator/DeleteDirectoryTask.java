package com.milara.configurator;

import java.io.File;

import org.apache.commons.io.FileUtils;

/**
 * Deletes one backup folder recursively on whatever thread runs it; failures are only logged.
 */
class DeleteDirectoryTask implements Runnable {
    private final String path;

    DeleteDirectoryTask(ConfirmDeleteListener confirmListener) {
        // Resolved before the task runs, the backup lists are changed right after it is started
        this.path = confirmListener.deleteListener.selectListener.paths.get(confirmListener.deleteListener.position);
    }

    @Override
    public void run() {
        try {
            FileUtils.deleteDirectory(new File(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
