// Part of the server stand-in (see NaviServer): the services it runs, one a line.
package navi.server;

final class Services {

    private Services() {
    }

    static Service[] all() {
        return new Service[] {
        };
    }
}
