/*
 * Builds each of the app's view models from one shared user repository, book repository and
 * dispatcher provider, passing each model only the dependencies its constructor takes.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.billing.repo.BookRepository
import app.billing.repo.CoroutineDispatcherProvider
import app.billing.repo.UserRepository
import app.audio.read.AudioManagerViewModel
import app.audio.read.AudioReadViewModel
import app.audio.read.BookDetailViewModel
import app.audio.read.LoginViewModel
import app.audio.read.MainViewModel
import app.audio.read.ReadTxtViewModel
import app.audio.read.RechargeViewModel

/**
 * These three dependencies are handed to every model this factory creates.
 */
class BookViewModelFactory(
    val userRepository: UserRepository,
    val bookRepository: BookRepository,
    val dispatcherProvider: CoroutineDispatcherProvider
) : ViewModelProvider.NewInstanceFactory() {
    /**
     * Branches are tried in order with isAssignableFrom, so the first model that is the requested
     * class or a subclass of it wins; asking for ViewModel itself yields MainViewModel. The result
     * is cast to T, and an unlisted class throws IllegalArgumentException with the class name.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T: ViewModel> create(modelClass: Class<T>) = when {
        modelClass.isAssignableFrom(MainViewModel::class.java) ->
            MainViewModel(userRepository, bookRepository, dispatcherProvider)
        modelClass.isAssignableFrom(ReadTxtViewModel::class.java) ->
            ReadTxtViewModel(userRepository, bookRepository, dispatcherProvider)
        modelClass.isAssignableFrom(BookDetailViewModel::class.java) ->
            BookDetailViewModel(userRepository, bookRepository, dispatcherProvider)

        // The login and audio-manager models each take only one repository.
        modelClass.isAssignableFrom(LoginViewModel::class.java) ->
            LoginViewModel(userRepository, dispatcherProvider)
        modelClass.isAssignableFrom(AudioManagerViewModel::class.java) ->
            AudioManagerViewModel(bookRepository, dispatcherProvider)
        modelClass.isAssignableFrom(RechargeViewModel::class.java) ->
            RechargeViewModel(userRepository, bookRepository, dispatcherProvider)
        modelClass.isAssignableFrom(AudioReadViewModel::class.java) ->
            AudioReadViewModel(userRepository, bookRepository, dispatcherProvider)
        else -> throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    } as T
}
