package bindings

// The -100..100 panels (SeekBarHolder) use the same slider layout as the speed panel.
typealias SeekBarBinding = app.sliderbinding.SliderPanelBinding
