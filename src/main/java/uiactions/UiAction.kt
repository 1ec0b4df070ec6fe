package uiactions

// UI actions posted to an activity are the background task runnable (type 15: login success).
typealias UiAction = app.background.tasks.TaskRunnable
