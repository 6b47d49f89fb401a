// Part of the mall API stand-in (see MallServer): the routes of one area of the app.
package server;

class GoodsRoutes {

	static void register(MallServer server) {
	}
}
