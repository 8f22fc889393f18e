// Part of the stand-in for the NewPipe-style YouTube extractor org.a.a: StreamInfo
// (m = video streams).
package org.a.a.a.c;

import java.util.ArrayList;
import java.util.List;

public class c {
    public List<g> m = new ArrayList<g>();
}
