package rs.lib.mp.w

typealias c_2<T> = rs.lib.mp.event.EventListener<T>

typealias b_2 = rs.lib.mp.event.Event
