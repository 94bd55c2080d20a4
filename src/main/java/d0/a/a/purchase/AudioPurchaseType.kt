package d0.a.a.purchase

/**
 * description : 购买记录类型
 */
enum class AudioPurchaseType {
    //按章购买
    SingleBuyChapterAudio,
    //购买全本
    BuyAllAudioBook,
    //VIP购买
    BuyVipAudio

}
