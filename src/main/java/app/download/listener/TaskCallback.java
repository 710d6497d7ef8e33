package app.download.listener;

// TaskCallback — marker interface

public interface TaskCallback {
}
