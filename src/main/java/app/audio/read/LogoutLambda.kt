package app.audio.read

/**
 * The result of loginByDevice is ignored, so a failed login ends silently.
 */
suspend fun logout(viewModel: MainViewModel) {
    // 清理登录数据
    viewModel.userRepository.clearSession()

    //再次请求一遍loginByDevice
    viewModel.userRepository.loginByDevice()
}
