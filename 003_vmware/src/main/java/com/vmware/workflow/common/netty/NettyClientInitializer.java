package com.vmware.workflow.common.netty;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpContentDecompressor;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.ssl.SslContext;

/**
 * Pipeline of a workflow-engine client connection: TLS when a context is given, HTTP client codec,
 * decompression, and aggregation into one FullHttpResponse, which NettyClient's handler takes.
 */
public class NettyClientInitializer extends ChannelInitializer<SocketChannel> {

    /** Largest response body the client accepts. */
    static final int MAX_CONTENT_LENGTH = 64 * 1024 * 1024;

    private final SslContext sslCtx;

    public NettyClientInitializer(SslContext sslCtx) {
        this.sslCtx = sslCtx;
    }

    @Override
    protected void initChannel(SocketChannel ch) {
        ChannelPipeline p = ch.pipeline();
        if (sslCtx != null) {
            p.addLast(sslCtx.newHandler(ch.alloc()));
        }
        p.addLast(new HttpClientCodec());
        p.addLast(new HttpContentDecompressor());
        p.addLast(new HttpObjectAggregator(MAX_CONTENT_LENGTH));
    }
}
