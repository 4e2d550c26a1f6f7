package app.callback

/** A presenter's view is what gives it a context. */
typealias MvpView = ContextProvider
