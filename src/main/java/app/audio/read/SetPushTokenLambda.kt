package app.audio.read

suspend fun setPushToken(viewModel: MainViewModel, token: String) {
    // Without a login, the token is dropped, not kept for later.
    if (viewModel.userRepository.isLoggedIn()) {
        viewModel.userRepository.setPushToken(token)
    }
}
