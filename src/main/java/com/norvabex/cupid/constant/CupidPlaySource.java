package com.norvabex.cupid.constant;

/**
 * Play source codes sent through value(). Ordinary sources run 0 to 52 with no gaps. A few TV and
 * short-video sources use separate high numbers: 1024, 2048 and 2049.
 */
public enum CupidPlaySource {
    /**
     * The NORNAL spelling is part of the constant name and is used as it stands.
     */
    PLAY_SOURCE_NORNAL(0),                         //0：常规 Routine
    PLAY_SOURCE_PAOPAO(1),                         //1：泡泡 Popo
    PLAY_SOURCE_HOT_CHANNEL(2),                    //2：热播频道 Hot to air channel
    PLAY_SOURCE_UGC_LIVE(3),                       //3：秀场直播 UGC live
    PLAY_SOURCE_CAROUSEL_STATION(4),               //4：轮播台 Rotation station
    PLAY_SOURCE_QISHOW_INDIVIDUAL_APP(5),          //5：奇秀单独App Qishow individual APP
    PLAY_SOURCE_MINI_PLAYER(6),                    //6：浮层小窗 PIP window
    PLAY_SOURCE_ENTERTAINMENT_TRAIN(7),            //7：娱乐快车道 Entertainment fast track
    PLAY_SOURCE_INFORMATION_TRAIN(8),              //8：资讯快车道 Information fas track
    PLAY_SOURCE_MOVIE_TICKET(9),                   //9：购票 Ticket purchasing
    PLAY_SOURCE_EXTERNAL_RESOURCE(10),             //10：外部资源 External resources
    PLAY_SOURCE_GUESS_YOU_LIKE(11),                //11：猜你喜欢 Guess what you like
    PLAY_SOURCE_SUBSCRIPTION(12),                  //12：订阅 Subscription
    PLAY_SOURCE_PUSH_MESSAGE(13),                  //13：推送消息 Pushing information
    PLAY_SOURCE_NATIVE_VIDEO(14),                  //14：原生视频播放 Native video play
    PLAY_SOURCE_EQUIPMENT_SWITCH(15),              //15：设备切换 Equipment switch
    PLAY_SOURCE_INFORMATION_CHANNEL(16),           //16：资讯频道 Information channel
    PLAY_SOURCE_GAME_LIVE(17),                     //17：游戏直播 Game live
    PLAY_SOURCE_SPRING_FESTIVAL_LIVE(18),          //18：春节晚会播放 Spring Festival evening gala
    PLAY_SOURCE_ENTERTAINMENT_CHANNEL(19),         //19：娱乐频道 Entertainment channel
    PLAY_SOURCE_FUNNY_CHANNEL(20),                 //20：搞笑频道 Funny channel
    PLAY_SOURCE_LOHAS_CHANNEL(21),                 //21：生活方式频道 Lifestyle channel
    PLAY_SOURCE_MOTHER_AND_BABY_CHANNEL(22),       //22：母婴频道 Mother and baby channel
    PLAY_SOURCE_EPISODE_FEATURE_CHANNEL(23),       //23：剧集精选频道 Drama selection channel
    PLAY_SOURCE_ORIGINAL_CHANNEL(24),              //24：原创频道 Original channel
    PLAY_SOURCE_LIFESTYPE_CHANNEL(25),             //25：生活频道 Life channel
    PLAY_SOURCE_MUSIC_CHANNEL(26),                 //26：音乐频道 Music channel
    PLAY_SOURCE_FASHION_CHANNEL(27),               //27：时尚频道 Fashion channel
    PLAY_SOURCE_VEHICLE_CHANNEL(28),               //28：汽车频道 Vehicle channel
    PLAY_SOURCE_TOURISM_CHANNEL(29),               //29：旅游频道 Tourism channel
    PLAY_SOURCE_TECHNOLOGY_CHANNEL(30),            //30：科技频道 Technology channel
    PLAY_SOURCE_ECONOMIC_CHANNEL(31),              //31：财经频道 Financial and economic channel
    PLAY_SOURCE_MILITARY_CHANNEL(32),              //32：军事频道 Military channel
    PLAY_SOURCE_HEALTH_CHANNEL(33),                //33：健康频道 Health channel
    PLAY_SOURCE_GAME_CHANNEL(34),                  //34：游戏频道 Game channel
    PLAY_SOURCE_QISHOW_PLUGIN(35),                 //35：奇秀插件 Qishow plugin
    PLAY_SOURCE_LOCAL_STATION_SHORT_VIDEO(36),     //36：同城站短视频 Local station short video
    PLAY_SOURCE_VIDEO_HALL(37),                    //37：视频大厅 Video hall
    PLAY_SOURCE_BAIDU(38),                         //38：百度 Baidu
    PLAY_SOURCE_DOLBY_VISION(39),                  //39：杜比视界 Dolby vision
    PLAY_SOURCE_TV_PROJECTION_SCREEN(40),          //40：手机电视化 TV projection screen
    PLAY_SOURCE_MOVIE_CHANNEL_FOCUS(41),           //41：院线电影频道焦点 Film channel focus
    PLAY_SOURCE_TAIWAN_MINI_PLAYER(42),            //42：台湾PIP小窗 Taiwan mini player
    PLAY_SOURCE_SHORT_VIDEO_PREVIEW(43),           //43：短视频预览 Short video preview
    PLAY_SOURCE_CHILDREN_MODE(44),                 //44：儿童模式 Children mode
    PLAY_SOURCE_COMMUNITY_CHANNEL(45),             //45：社区频道 Community channel
    PLAY_SOURCE_ADVERTISE_CHANNEL(46),             //46：广告频道 Advertise channel
    PLAY_SOURCE_MBA_PORTRAIT_SCREEN(47),           //47：MBA竖屏展示频道 MBA portrait screen
    PLAY_SOURCE_TV_WATCH_AS_YOU_LIKE(48),          //48：任点TV Watch as you like
    PLAY_SOURCE_MOVIE_INFORMATION_CHANNEL(49),     //49：电影资讯频道 Movie information channel
    PLAY_SOURCE_MBA_KNOWLEDGE_PAY(50),             //50：MBA知识付费Tab MBA knowledge payment Tab
    PLAY_SOURCE_A71_OWNED_MEDIA(51),               //51：私域流量 Owned media traffic
    PLAY_SOURCE_TV_MINI_PLAYER(52),                //52：TV小窗 TV small window
    /**
     * The jump from 52 to 1024 is intentional in the table. The next ordinary source should still
     * take 53, not 1025.
     */
    PLAY_SOURCE_TV_CAROUSEL_STATION(1024),         //1024：轮播台 TV carousel station
    PLAY_SOURCE_PAOPAO_SHORT_VIDEO(2048),          //2048：泡泡短视频 Paopao short video
    PLAY_SOURCE_HOT_CHANNEL_SHORT_VIDEO(2049),     //2049：热播频道短视频 Hot channel short video
    ;

    private int value;

    CupidPlaySource(int value){
        this.value = value;
    }

    public int value() { return this.value; }
}
