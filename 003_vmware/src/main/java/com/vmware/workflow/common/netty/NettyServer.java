package com.vmware.workflow.common.netty;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.HttpServerKeepAliveHandler;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The HTTP server of the workflow engine. It listens on the loopback address (on the node's own
 * address when HOST_ADDRESS names one, see NettyNode): peers reach it through the local web
 * server as https://&lt;ip&gt;/casa/workflow/..., which forwards the request with its path
 * unchanged. The server drops the web application's "/casa" from the path, so the
 * end points match as registered ("/workflow/tasks/status"), and hands each whole request to
 * NettyService. A connection is closed after its response unless the request asked to keep it.
 */
public final class NettyServer {

    private static final Logger logger = LoggerFactory.getLogger(NettyServer.class);

    /** The context path of the web application the requests come through. */
    static final String WEBAPP_CONTEXT = "/casa";

    static final int MAX_CONTENT_LENGTH = 64 * 1024 * 1024;

    private static volatile Channel serverChannel;

    private NettyServer() {
    }

    /**
     * Binds the port and serves until stop() is called or the thread is interrupted.
     */
    public static void start(int port) throws InterruptedException, UnknownHostException {
        String host = System.getProperty("HOST_ADDRESS");
        InetAddress address = host == null ? InetAddress.getLoopbackAddress() : InetAddress.getByName(host);
        EventLoopGroup bossGroup = new NioEventLoopGroup(1);
        EventLoopGroup workerGroup = new NioEventLoopGroup();
        try {
            ServerBootstrap b = new ServerBootstrap();
            b.group(bossGroup, workerGroup)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ChannelPipeline p = ch.pipeline();
                        p.addLast(new HttpServerCodec());
                        p.addLast(new HttpServerKeepAliveHandler());
                        p.addLast(new HttpObjectAggregator(MAX_CONTENT_LENGTH));
                        p.addLast(new ContextPathStripper());
                        p.addLast(new NettyService());
                    }
                });
            Channel ch = b.bind(new InetSocketAddress(address, port)).sync().channel();
            serverChannel = ch;
            logger.info("Workflow engine listening on " + ch.localAddress());
            ch.closeFuture().sync();
        } finally {
            serverChannel = null;
            bossGroup.shutdownGracefully();
            workerGroup.shutdownGracefully();
        }
    }

    /**
     * Closes the listening channel; start() then returns.
     */
    public static void stop() {
        Channel ch = serverChannel;
        if (ch != null) {
            ch.close();
        }
    }

    /**
     * @return the port the server listens on, or -1 when it is not running
     */
    public static int getPort() {
        Channel ch = serverChannel;
        return ch == null ? -1 : ((InetSocketAddress) ch.localAddress()).getPort();
    }

    /**
     * "/casa/workflow/tasks/status" becomes "/workflow/tasks/status"; other paths pass unchanged.
     */
    static String stripContext(String uri) {
        if (uri.startsWith(WEBAPP_CONTEXT + "/")) {
            return uri.substring(WEBAPP_CONTEXT.length());
        }
        return uri;
    }

    private static final class ContextPathStripper extends SimpleChannelInboundHandler<FullHttpRequest> {

        ContextPathStripper() {
            super(false);
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest request) {
            request.setUri(stripContext(request.uri()));
            ctx.fireChannelRead(request);
        }
    }
}
