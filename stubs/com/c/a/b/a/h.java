// Stands in for universal-image-loader's QueueProcessingType under its shrunk name com.c.a.b.a.h.
package com.c.a.b.a;

public enum h {
	FIFO
}
