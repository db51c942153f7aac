// Part of the server stand-in (see NaviServer): the services it runs, one a line.
package navi.server;

final class Services {

    private Services() {
    }

    static Service[] all() {
        return new Service[] {
            new MessageService(),
            new MileageService(),
            new FeedbackService(),
            new ShareService(),
            new CarService(),
            new WeatherService(),
            new BannerService(),
            new VoiceSquareService(),
            new GroupDriveService(),
            new PluginService(),
            new AppService(),
        };
    }
}
